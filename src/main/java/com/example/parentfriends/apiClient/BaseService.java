/*
 * Builds the parameter map that every request starts from, and reloads the logged-in user and the
 * device configuration from local storage when the in-memory copies in Constant are missing or
 * incomplete. setBase calls reConfigData before it reads Constant, so any reload lands ahead of
 * the deviceId and userId checks.
 */
package com.example.parentfriends.apiClient;

import android.util.Base64;

import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.DeviceConfig;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 各接口共用的基础参数及配置数据加载
 */
public class BaseService {
    public final static String BASE_URL = "https://www.appsite.example";
    public final static String BASE_ACTION = "https://api.appservice.example";
    public final static String OSS_URL = "https://res.appsite.example/";
    /**
     * OSS_URL already ends in a slash, so the package path is appended without adding one.
     */
    public final static String UPDATE_URL = OSS_URL + "package/jakkapp-release.apk";

    /**
     * appVersion: 客户端软件版本
     * osType: 操作系统类型
     * deviceId: 用户设备id
     * userId: 登陆用户Id
     */
    public static Map<String, Object> setBase() {
        Map<String, Object> map = new HashMap<>();
        map.put("appVersion", Constant.APPVERSION);
        map.put("osType", Constant.OSTYPE);
        // Any one of the four conditions triggers a reload, so each call made while no user is
        // logged in re-reads the database and the device file.
        if (BaseUtil.isEmpty(Constant.deviceConfig) || Constant.deviceConfig.getDeviceId() == 0 || BaseUtil.isEmpty(Constant.userConfig) || !Constant.userConfig.isLogin()) {
            reConfigData();
        }
        if (!BaseUtil.isEmpty(Constant.deviceConfig) && Constant.deviceConfig.getDeviceId() != 0) {
            map.put("deviceId", Constant.deviceConfig.getDeviceId());
        }
        // userId is added only when it is nonzero and the user is logged in; after signOut the key
        // is left out.
        if (!BaseUtil.isEmpty(Constant.userConfig) && Constant.userConfig.getUserId() != 0 && Constant.userConfig.isLogin()) {
            map.put("userId", Constant.userConfig.getUserId());
        }
        return map;
    }

    /**
     * 从本地重新加载登录用户和设备配置
     */
    public static void reConfigData() {
        try {
            // Only a row with isLogin "1" and a positive UserId is taken; when none exists, the
            // current Constant.userConfig is kept.
            UserConfig userConfig = LitePal.where("isLogin=? AND UserId>?", "1", "0").findFirst(UserConfig.class);
            if (!BaseUtil.isEmpty(userConfig)) {
                Constant.userConfig = userConfig;
            }
            if (Constant.deviceFile.exists()) {
                // The file holds Base64 text that decodes to JSON; new String uses the platform's
                // default charset.
                byte[] base64 = Base64.decode(BaseUtil.read(Constant.deviceFile), Base64.DEFAULT);
                String json = new String(base64);
                Constant.deviceConfig = GsonUtil.fromJson(json, DeviceConfig.class);
            }
        } catch (Exception e) {
            // Errors are only logged; an exception in the device step leaves the freshly loaded
            // user in place alongside the old device config.
            BaseUtil.loge("reConfigData异常了-->" + e.toString());
        }
    }
}
