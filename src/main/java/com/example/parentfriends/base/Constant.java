/*
 * Holds process-wide state shared across the app: OS type, app version, the logged-in user and
 * device configuration that BaseService reads and refreshes, timing flags, tag data and storage
 * paths. The static block fills in the version and the paths on first use of the class, so
 * deviceFile is set before BaseService.reConfigData checks it. signOut marks the shared user as
 * logged out and persists that.
 */
package com.example.parentfriends.base;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.bean.DeviceConfig;
import com.example.parentfriends.bean.enums.EnumOsType;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.result.ChannelItem;
import com.example.parentfriends.bean.result.RespTags;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static final int OSTYPE = EnumOsType.ANDROID.getValue();//操作系统类型
    /**
     * The "1" is replaced by the app's version code in the static block below.
     */
    public static String APPVERSION = "1";//客户端软件版本
    public static String deviceOnly;//设备唯一标识
    public static DeviceConfig deviceConfig = new DeviceConfig();//设备配置文件
    public static UserConfig userConfig = new UserConfig();//用户信息表
    /**
     * volatile makes writes visible to other threads, but compound updates such as increments are
     * not atomic.
     */
    public static volatile int timeDifference;//使用时间差
    public static volatile boolean isStartTiming = false;//是否开始计时
    public static List<ChannelItem> myChannel = new ArrayList<>();//频道标签
    public static RespTags resourTags = new RespTags();//标签汇总
    public static String province = "";//定位地址-省
    public static String city = "";//定位地址-市
    public static String SDCARD_DIR = "";//手机外部存储根路径
    public static String appDataPath = "";//应用外部专属存储路径
    public static String appDownPath = "";//外部下载目录
    public static File deviceOnlyFile;//存储文件：设备唯一标识
    public static File deviceFile;//存储文件：设备配置信息文件

    //获取版本号
    static {
        APPVERSION = String.valueOf(AppUtils.getAppVersionCode());
        SDCARD_DIR = PathUtils.getExternalStoragePath();
        appDataPath = PathUtils.getExternalAppDataPath();
        appDownPath = PathUtils.getExternalDownloadsPath();
        // Stored at the external storage root under a dot-prefixed name, outside the app's own
        // data directory.
        deviceOnlyFile = new File(SDCARD_DIR, ".parentFriends");
        deviceFile = new File(appDataPath, "deviceConfig");
    }

    /**
     * 被动退出登陆并提示
     */
    public static void signOut() {
        try {
            ToastUtils.showShort(EnumResultStatus.UNAUTHORIZED.getLabel());
            // After this save, setBase stops sending userId, and reConfigData keeps this object
            // unless another row still has isLogin=1.
            userConfig.setLogin(false);
            userConfig.save();
        } catch (Exception e) {
            BaseUtil.loge("signOut异常了--->" + e.toString());
        }
    }
}
