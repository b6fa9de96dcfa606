/*
 * Hosts the four-tab home screen and drives its start-up work. An EasyNavigationBar binds four
 * fragments; once the tabs are built, the first run shows a NewbieGuide walkthrough and asks for
 * the phone-state permission, while later runs go straight to an update check. The update check
 * runs on a worker thread and posts to the "MainActivity" LiveEventBus channel, which initEvent
 * turns into a popup. openApp reports the launch, stores the clock offset to the server in
 * Constant.timeDifference and, for a logged-in user, starts a once-per-second usage counter kept
 * in Constant.userConfig and saved through LitePal.
 */
package com.example.parentfriends;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.popup.UpdateOutPopup;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.apiClient.AboutUser;
import com.example.parentfriends.base.ActivityTool;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.DeviceInfo;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespCheckVersion;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.fragment.channel.ChannelFragment;
import com.example.parentfriends.fragment.find.FindFragment;
import com.example.parentfriends.fragment.me.MeFragment;
import com.example.parentfriends.fragment.resour.ResourClassFragment;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.example.parentfriends.utils.SizeUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.next.easynavigation.view.EasyNavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Static, so it is shared by every instance of this activity; it is assigned in initView and
     * configured in initData.
     */
    private static EasyNavigationBar navigationBar;

    //未选中icon时
    private static int[] normalIcon = {R.drawable.icon_qur, R.drawable.icon_li, R.drawable.icon_res,
            R.drawable.icon_me};
    //选中时的icon
    private static int[] selectIcon = {R.drawable.icon_qur_s, R.drawable.icon_li_s, R.drawable.icon_res_s,
            R.drawable.icon_me_s};

    //标题
    private static String[] tabText = {"发现", "频道", "资源", "我的"};

    //存放的当前显示的fragment的顺序
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Not read or assigned anywhere in this class; permission prompts go through EasyPermissions
     * dialogs instead.
     */
    AlertDialog mPermissionDialog;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long mExitTime;

    /**
     * Guards openApp so the usage timer is started at most once per process. Only startOpenTimer
     * sets it, and this private field is never reset to false.
     */
    private static boolean isStart = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come before findViewById, because the navigation bar lives in this layout.
        setContentView(R.layout.activity_main);

        navigationBar = findViewById(R.id.navigationBar);

        // The status bar is made transparent on the next line, so the bar is padded down by the
        // status bar height to keep its content below the system icons.
        navigationBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        BarUtils.transparentStatusBar(this);

        // Registers the update-popup observer here, so a subscriber exists before checkVersion can
        // post its result.
        initEvent();
    }

    @Override
    protected void initData() {
        try {
            // Order matters: fragment i is shown for tabText[i], normalIcon[i] and selectIcon[i],
            // so all four lists must stay the same length and order.
            fragments.add(new FindFragment());
            fragments.add(new ChannelFragment());
            fragments.add(new ResourClassFragment());
            fragments.add(new MeFragment());

            // Builds the bar; the whole chain is inside the try, so any failure only logs and
            // leaves the screen without tabs.
            navigationBar.titleItems(tabText)
                    .normalIconItems(normalIcon)
                    .selectIconItems(selectIcon)
                    .fragmentList(fragments)
                    .fragmentManager(getSupportFragmentManager())
                    .navigationHeight(49)
                    .iconSize(20.f)
                    .tabTextSize(10)
                    .tabTextTop(4)
                    .normalTextColor(Color.parseColor("#000000"))
                    .selectTextColor(Color.parseColor("#EF4F31"))
                    .setOnTabLoadListener(() -> {//创建完成，此时可获取到NavigationBar的子控件对象
                        // isFirst flips its stored flag on this call, so the guide and permission
                        // request happen on one launch only. On that launch the update check waits
                        // until the guide is closed, through onRemoved.
                        if (isFirst()) {//首次运行
                            initGuide();
                            applyAuthority();
                        } else {
                            checkVersion();//检查更新版本
                        }
                        // Lets the usage loop in startTimingApp add seconds; while false that loop
                        // keeps sleeping without counting.
                        Constant.isStartTiming = true;//创建时，可累计任务统计时间
                        openApp();//创建时，可启动应用上线时间
                    })
                    .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                        @Override
                        public boolean onTabSelectEvent(View view, int position) {
                            // Returning false lets the bar switch to the tapped tab as usual.
                            return false; //这里处理页卡切换，返回 true 则拦截事件，false则不拦截
                        }

                        @Override
                        public boolean onTabReSelectEvent(View view, int position) {
                            // Tapping the already selected first tab sends message id 3 on the
                            // "FindFragment" channel and still lets the bar handle the tap.
                            // Re-taps on any other tab are swallowed by returning true.
                            if (position == 0) {
                                BaseMsgData msgData = new BaseMsgData<>(3L);
                                LiveEventBus.get("FindFragment").post(msgData);
                                return false;
                            }
                            return true;//这里处理重复点击事件，返回 true则拦截事件，false则不拦截
                        }
                    }).build();
        } catch (Exception e) {
            BaseUtil.loge("navigationBar异常了--->" + e.toString());
        }

        // Reads Constant.userConfig directly, so it must already be set when this runs.
        BaseUtil.log(Constant.userConfig.toString());
    }

    /**
     * 显示引导
     */
    private void initGuide() {
        // Four pages shown in order under the label "guide_step". The first moves its image below
        // the status bar, and the last can only be dismissed through its R.id.step_btn view
        // because tapping elsewhere is disabled.
        try {
            NewbieGuide.with(this)
                    .setLabel("guide_step")//设置引导层标示区分不同引导层
                    .addGuidePage(GuidePage.newInstance()
                            .setLayoutRes(R.layout.view_guide_step1)
                            .setOnLayoutInflatedListener((view, controller) -> {
                                ImageView guide = view.findViewById(R.id.img_step_1);
                                BaseUtil.setMargins(guide, 0, BarUtils.getStatusBarHeight(), SizeUtil.dp2px(40), 0);
                            }))//设置引导页布局
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.view_guide_step2))//设置引导页布局
                    .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.view_guide_step3))//设置引导页布局
                    .addGuidePage(GuidePage.newInstance()
                            .setEverywhereCancelable(false)
                            .setLayoutRes(R.layout.view_guide_step4, R.id.step_btn))//设置引导页布局
                    .setOnGuideChangedListener(new OnGuideChangedListener() {//设置监听
                        @Override
                        public void onShowed(Controller controller) {
                            BaseUtil.log("引导层显示");
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            // Closing the guide is what starts the update check on a first run.
                            checkVersion();//检查更新版本
                        }
                    })
                    .show();
        } catch (Exception e) {
            BaseUtil.loge("initGuide异常了--->" + e.toString());
        }
    }

    /**
     * 检查更新版本
     */
    private void checkVersion() {
        // The network call runs off the main thread. Its result reaches the UI only through the
        // LiveEventBus post, which initEvent observes with this activity as lifecycle owner.
        new Thread() {
            @Override
            public void run() {
                try {
                    RespCheckVersion respData = AboutDevice.checkVersion();
                    if (respData.getStatus() == EnumResultStatus.SUCCESS) {
                        if (respData.getHasNewVersion()) {
                            // Message id 1 is the one initEvent maps to showUpPopup; msgBool
                            // carries whether the update is forced.
                            BaseMsgData msgData = new BaseMsgData<>(1L);
                            msgData.setMsgContent(respData.getContent());
                            msgData.setMsgBool(respData.getForce());
                            LiveEventBus.get("MainActivity").post(msgData);
                        }
                    }
                } catch (Exception e) {
                    // A network error or a null response is only logged; no popup is shown and
                    // nothing is retried.
                    BaseUtil.loge("异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * @param isForce 是否强制更新
     * @param content 更新内容
     */
    private void showUpPopup(boolean isForce, String content) {
        // For a forced update both the back key and outside touches are disabled, so only
        // UpdateOutPopup's own controls can close it.
        new XPopup.Builder(this)
                .dismissOnBackPressed(!isForce) // 按返回键是否关闭弹窗
                .dismissOnTouchOutside(!isForce)
                .asCustom(new UpdateOutPopup(this, content, isForce))
                .show();
    }

    /**
     * 通知启动应用
     */
    public static void openApp() {
        // Static and thread-based, so it needs no activity instance.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultResponse resultResponse = AboutUser.openApp();
                    if (resultResponse.getStatus() == EnumResultStatus.SUCCESS) {
                        // A toast is shown only when the response carries a non-empty flag that is
                        // true.
                        if (!BaseUtil.isEmpty(resultResponse.getDataFlag())) {
                            if (resultResponse.getDataFlag()) {
                                ToastUtils.showLong(resultResponse.getMsg());
                            }
                        }

                        //获取系统时间
                        Date wsTime = TimeUtils.string2Date(resultResponse.getDataTime());
                        Date dtTime = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(wsTime);
                        // Offset in whole seconds from device time to server time. For example, a
                        // server time 5 s ahead of the device gives 5; a server time behind the
                        // device gives a negative value.
                        long second = (wsTime.getTime() - dtTime.getTime()) / 1000;
                        // startTimingApp adds this offset to every clock reading, so day changes
                        // are judged by server time.
                        Constant.timeDifference = (int) second;//获取时间差
                        // isLogin also reloads Constant.userConfig from the database when it finds
                        // a logged-in row, so the timer below works on the stored record.
                        if (isLogin()) {
                            if (!isStart) {
                                startOpenTimer(calendar);
                            }
                        }
                    }
                } catch (Exception e) {
                    BaseUtil.loge("openApp异常了--->" + e.toString());
                }
            }
        }.start();
    }

    /**
     * 启动应用定时器
     */
    public static void startOpenTimer(Calendar calendar) {
        // Set first, before any network call, so a second openApp cannot start another timer even
        // if this start fails.
        isStart = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newDate = format.format(calendar.getTime());


        if (!BaseUtil.isEmpty(Constant.userConfig.getDayStartTime())) {
            String oldDate = Constant.userConfig.getDayStartTime();
            // Compares only the first ten characters, the yyyy-MM-dd part. A stored start on
            // another day resets the counter; the same day resumes counting from the saved value.
            if (!oldDate.substring(0, 10).equals(newDate.substring(0, 10))) {//跨天
                reStartTiming(calendar, newDate);
            } else {//同一天
                startTimingApp(calendar.get(Calendar.DAY_OF_YEAR));
            }
        } else {//未记录开始时间
            reStartTiming(calendar, newDate);
        }
    }

    /**
     * 重启定时器
     */
    public static void reStartTiming(Calendar calendar, String newDate) {
        // Reports a zero amount first. The local counter is reset and timing starts only if the
        // server answers SUCCESS or CONFLICT; any other status leaves the timer stopped.
        ResultResponse response = AboutUser.useAppTime(0);
        if (response.getStatus() == EnumResultStatus.SUCCESS || response.getStatus() == EnumResultStatus.CONFLICT) {
            Constant.userConfig.setDayStartTime(newDate);
            Constant.userConfig.setOnlineTime(0);
            // Clearing this flag is what lets startTimingApp run again for the new day.
            Constant.userConfig.setGetOnline(false);
            Constant.userConfig.save();

            startTimingApp(calendar.get(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * 用时统计定时器
     */
    public static void startTimingApp(int dayOfTheYear) {
        // Once the day's reward has been recorded, no counter thread is started until
        // reStartTiming clears the flag.
        if (Constant.userConfig.isGetOnline()) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                // Loop exits: logout breaks, a day change restarts timing and breaks, a true
                // reward flag or a CONFLICT status returns. Exceptions are only logged and the
                // loop goes on.
                while (true) {
                    try {
                        if (Constant.userConfig.isLogin()) {
                            sleep(1000);
                            if (Constant.isStartTiming) {//是否累计计时
                                Calendar calendar = Calendar.getInstance();
                                // Calendar is lenient, so adding the offset rolls over. For
                                // example, second 58 plus an offset of 5 becomes second 3 of the
                                // next minute.
                                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + Constant.timeDifference);//加上时间差
                                // Compared with the day of year captured when this thread started,
                                // so each thread counts for one server day only.
                                if (dayOfTheYear != calendar.get(Calendar.DAY_OF_YEAR)) {//跨天
                                    sleep(3000);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String newTime = format.format(calendar.getTime());
                                    BaseUtil.log(newTime);
                                    // Runs on this worker thread. On success it starts a fresh
                                    // counter thread for the new day, and this one then stops with
                                    // the break.
                                    reStartTiming(calendar, newTime);
                                    break;
                                }
                                // The threshold is 30 * 61 = 1830 counts, and the count grows by
                                // one per loop of about a second. From then on it stops growing
                                // and the server is asked on each loop instead.
                                if (Constant.userConfig.getOnlineTime() >= 30 * 61) {
                                    ResultResponse response = AboutUser.useAppTime(30);
                                    if (response.getStatus() == EnumResultStatus.SUCCESS) {
                                        if (!BaseUtil.isEmpty(response.getDataFlag())) {
                                            if (response.getDataFlag()) {
                                                ToastUtils.showLong(response.getMsg());
                                                Constant.userConfig.setGetOnline(true);
                                                Constant.userConfig.save();
                                                return;
                                            }
                                        }
                                        // A SUCCESS without a true flag retries on the next
                                        // one-second loop.
                                        continue;
                                    }
                                    if (response.getStatus() == EnumResultStatus.CONFLICT) {
                                        return;
                                    }
                                    // Any status other than SUCCESS or CONFLICT waits an extra 3 s
                                    // before retrying.
                                    sleep(3000);
                                } else {
                                    int time = Constant.userConfig.getOnlineTime();
                                    // Each increment is saved at once, so the count survives a
                                    // restart within the same day.
                                    Constant.userConfig.setOnlineTime(time + 1);
                                    Constant.userConfig.save();
                                }
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        BaseUtil.loge("异常了--->" + e.toString());
                    }

                }
            }
        }.start();
    }

    /**
     * 是否登入
     */
    private static boolean isLogin() {
        try {
            // Finds the first stored row marked logged in with a positive user id. On success it
            // replaces Constant.userConfig as a side effect; no row or a database error returns
            // false.
            UserConfig userConfig = LitePal.where("isLogin=? AND UserId>?", "1", "0")
                    .findFirst(UserConfig.class);
            if (!BaseUtil.isEmpty(userConfig)) {
                Constant.userConfig = userConfig;
                return Constant.userConfig.getUserId() > 0;
            } else {
                return false;
            }
        } catch (Exception e) {
            BaseUtil.loge("isLogin异常了-->" + e.toString());
            return false;
        }
    }

    private void initEvent() {
        // Observes with this activity as owner, so updates posted from the worker thread are
        // delivered to this activity by LiveEventBus.
        LiveEventBus.get("MainActivity", BaseMsgData.class).observe(this, msgData -> {
            if (msgData.getMsgId() == 1) {
                showUpPopup(msgData.isMsgBool(), msgData.getMsgContent());
            }
        });
    }

    /**
     * 首次安装
     */
    private boolean isFirst() {
        try {
            // Uses this activity's own preferences file, so the flag is separate from any other
            // stored preferences.
            SharedPreferences pf = getPreferences(Context.MODE_PRIVATE);
            Boolean first = pf.getBoolean("isFirst", true);
            // The default of true makes the first call after install return true, and that same
            // call stores false. A read error also returns true, which would show the guide again.
            if (first) {
                SharedPreferences.Editor editor = pf.edit();
                editor.putBoolean("isFirst", false);
                editor.apply();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            BaseUtil.loge("isFirst异常了-->" + e.toString());
            return true;
        }
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // Two presses less than 2000 ms apart close every tracked activity and end the process; a
        // slower second press only shows the hint again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showShort("再按一次退出应用");
            mExitTime = System.currentTimeMillis();
        } else {
            ActivityTool.finishAllActivity();
            System.exit(0);
        }
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo() {
        try {
            DeviceInfo deviceInfo = new DeviceInfo();

            // IMEI, SIM serial and IMSI are read only when READ_PHONE_STATE is granted. The fields
            // below are filled whatever the permission state.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceInfo.setImei_code(PhoneUtils.getIMEI());
                deviceInfo.setSim_serial_code(PhoneUtils.getSerial());
                deviceInfo.setImsi_code(PhoneUtils.getIMSI());
            }

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (!BaseUtil.isEmpty(telephonyManager)) {
                deviceInfo.setPhone_code(telephonyManager.getLine1Number());
                deviceInfo.setSim_country_iso(telephonyManager.getSimCountryIso());
                deviceInfo.setSim_operator(telephonyManager.getSimOperator());
                deviceInfo.setSim_operator_name(telephonyManager.getSimOperatorName());
                deviceInfo.setNet_country_iso(telephonyManager.getSimCountryIso());
                deviceInfo.setSim_state(String.valueOf(telephonyManager.getSimState()));
                deviceInfo.setDevice_software_version(telephonyManager.getDeviceSoftwareVersion());
            }

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!BaseUtil.isEmpty(bluetoothAdapter)) {
                deviceInfo.setBluetooth_name(bluetoothAdapter.getName());
                deviceInfo.setBluetooth_address(bluetoothAdapter.getAddress());
            }

            // Reads through the application context; only the connection info is null-checked.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (!BaseUtil.isEmpty(wifiInfo)) {
                deviceInfo.setWifi_ssid(wifiInfo.getSSID());
                deviceInfo.setWifi_bssid(wifiInfo.getBSSID());
                deviceInfo.setWifi_ip_address(NetworkUtils.getIpAddressByWifi());
            }


            // Exact pixels-per-inch values of the default display, sent as strings.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (!BaseUtil.isEmpty(dm)) {
                deviceInfo.setScreen_xdip(String.valueOf(dm.xdpi));
                deviceInfo.setScreen_ydip(String.valueOf(dm.ydpi));
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (!BaseUtil.isEmpty(metrics)) {
                deviceInfo.setScaled_density(String.valueOf(metrics.scaledDensity));
            }

            // deviceInfo is created above, so this check passes whenever the code reaches it. The
            // upload then runs as JSON on a separate thread, and its response is only logged.
            if (!BaseUtil.isEmpty(deviceInfo)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            BaseUtil.log(AboutDevice.deviceParams(GsonUtil.toJson(deviceInfo)).toString());
                        } catch (Exception e) {
                            BaseUtil.loge("deviceParams异常了--->" + e.toString());
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            BaseUtil.loge("getDeviceInfo异常了--->" + e.toString());
        }
    }

    /**
     * The only permission requested here; it gates the identifier fields in getDeviceInfo.
     */
    private static final String[] PERMS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int PERMISSION_PHONE_CODE = 10002;
    private static final String PERMISSION_PHONE_MSG = "请授予电话权限，以免影响正常使用";

    private void applyAuthority() {
        // Already granted: collect and send at once. Otherwise the result arrives through
        // onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, PERMS)) { //检查是否获取该权限
            getDeviceInfo();
        } else {
            //第二个参数是被拒绝后再次申请该权限的解释
            //第三个参数是请求码
            //第四个参数是要申请的权限
            EasyPermissions.requestPermissions(this, PERMISSION_PHONE_MSG, PERMISSION_PHONE_CODE, PERMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        //成功的回调
        if (!EasyPermissions.hasPermissions(this, PERMS)) { //检查是否获取该权限
            return;
        }
        // Reached only when every entry of PERMS is granted, even if the callback reported a
        // partial grant.
        getDeviceInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Only a permanent refusal opens the settings dialog; an ordinary refusal does nothing,
        // and the request is next made on a later first run only.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            //用户点击了拒绝并不在询问的时候回调
            //弹窗说明该权限的重要性，并可跳转至系统设置
            new AppSettingsDialog.Builder(this)
                    .setTitle("电话权限不可用")
                    .setRationale("请在-应用设置-权限-中，请允许家长看看使用电话权限用于提供服务").build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen, device info is collected whatever the user chose there;
        // getDeviceInfo checks the permission itself before reading identifiers.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //设置返回
            boolean hasPermission = EasyPermissions.hasPermissions(this, PERMS);
            getDeviceInfo();
        }
    }
}
