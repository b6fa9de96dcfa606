/*
 * Drives app start-up. Once the needed permissions are held, it takes one location fix. It then
 * either loads the stored login and recommended channels, or registers the device with the server
 * first, and routes to the guide, login or main screen. Worker threads report back by posting
 * BaseMsgData on the "LauncherActivity" LiveEventBus channel: msgId 1 after registration and msgId
 * 2 after channels load. The observer set in initEvent picks the next screen. Location, device,
 * user and channel data are shared through static fields of Constant.
 */
package com.example.parentfriends;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.parentfriends.activity.BaseActivity;
import com.example.parentfriends.activity.user.LoginActivity;
import com.example.parentfriends.apiClient.AboutChannel;
import com.example.parentfriends.apiClient.AboutDevice;
import com.example.parentfriends.base.Constant;
import com.example.parentfriends.bean.DeviceConfig;
import com.example.parentfriends.bean.enums.EnumResultStatus;
import com.example.parentfriends.bean.event.BaseMsgData;
import com.example.parentfriends.bean.result.RespChannels;
import com.example.parentfriends.bean.result.ResultResponse;
import com.example.parentfriends.litebean.UserConfig;
import com.example.parentfriends.utils.BaseUtil;
import com.example.parentfriends.utils.GsonUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LauncherActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed to EasyPermissions; the storage message is used as the rationale even
     * though the set also covers location and network state.
     */
    private static final int PERMISSION_STORAGE_CODE = 10001;
    private static final String PERMISSION_STORAGE_MSG = "请授予存储权限，否则不能正常使用";
    /**
     * All four must be held before initMap runs; each permission callback re-checks this whole
     * array rather than trusting the partial list it receives.
     */
    private static final String[] PERMS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_NETWORK_STATE};
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        BarUtils.transparentStatusBar(this);
    }

    @Override
    protected void initData() {
        // When this activity is not the task root and was started by the launcher's MAIN intent,
        // the app already has a running task, so this copy finishes at once and skips all
        // permission and network work.
        if (!isTaskRoot()) { //判断当前activity是不是所在任务栈的根
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // The observer is registered before permission or location work starts, so it is in place
        // before any worker thread posts a result.
        initEvent();
        applyAuthority();
    }

    /**
     * 初始化定位
     */
    protected void initMap() {
        BaseUtil.log("开始获取到定位：");
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位请求时间间隔
        mLocationOption.setInterval(1000);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(2000);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        // With once-location set, a single callback to mLocationListener drives the rest of
        // start-up, whether or not the fix succeeded.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = (AMapLocation location)->{
        // A null location ends start-up here: no device check and no navigation follow.
        if (location != null) {
            // Only a successful fix updates Constant.province and city; on an error they keep
            // whatever they already held, and start-up still continues below with those values.
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                Constant.province = location.getProvince();
                Constant.city = location.getCity();
                BaseUtil.log("获取到定位："+Constant.province+"-"+Constant.city);
                mLocationClient.stopLocation();
            } else {
                BaseUtil.log("location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
            // Known devices go straight to loading login data and channels; unknown ones are
            // registered first.
            if(isDevice()){
                getLoginInfo();
            }else {
                registerDevice();
            }
        }
    };


    /**
     * Returns true exactly once per preferences file: the first call finds the default true and
     * writes false, and later calls read false. It is only called when choosing the next screen,
     * so the flag is consumed at that moment. Any failure while reading or writing is logged and
     * treated as a first launch.
     */
    private boolean isFirst(){
        try {
            SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
            boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
            if (isFirst) {//第一次
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //将首次标志位设置为false，下次启动时不再视为首次
                editor.putBoolean("isFirst", false);
                editor.apply();
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            BaseUtil.loge("isFirst异常了-->"+e.toString());
        }
        return true;
    }

    /**
     * Reads the device file, Base64-decodes it and parses the JSON into Constant.deviceConfig as a
     * side effect. The result is true only for a stored deviceId above zero. A missing file, a
     * zero or negative id, or any exception while reading or parsing gives false, which sends the
     * caller to registerDevice.
     */
    private boolean isDevice(){
        try {
            if (Constant.deviceFile.exists()) {
                byte[] deviceData = Base64.decode(BaseUtil.read(Constant.deviceFile),Base64.DEFAULT);
                Constant.deviceConfig = GsonUtil.fromJson(new String(deviceData), DeviceConfig.class);
                if(Constant.deviceConfig.getDeviceId()>0){
                    return true;
                }else {
                    return false;
                }
            } else {
                return false;
            }
        }catch (Exception e){
            BaseUtil.loge("isDevice异常了-->"+e.toString());
        }
        return false;
    }

    /**
     * 设备注册
     */
    private void registerDevice(){
        try{
            // A non-empty identifier already stored in deviceOnlyFile wins over the freshly
            // computed one. The chosen value is written back, so later registrations send the same
            // identifier.
            Constant.deviceOnly = DeviceUtils.getUniqueDeviceId();
            if(Constant.deviceOnlyFile.exists()){
                String data = BaseUtil.read(Constant.deviceOnlyFile);
                if(!BaseUtil.isEmpty(data)){
                    Constant.deviceOnly = data;
                }
            }
            BaseUtil.write(Constant.deviceOnly,Constant.deviceOnlyFile);
            String idfa = Constant.deviceOnly;
            // Network type and operator name are read here on the calling thread and captured as
            // locals for the worker thread.
            String network = NetworkUtils.getNetworkType().name();
            String isp = NetworkUtils.getNetworkOperatorName();
            new Thread(){
                @Override
                public void run() {
                    try {
                        ResultResponse response = AboutDevice.registerDevice(idfa, network, isp);
                        if (response.getStatus() == EnumResultStatus.SUCCESS) {
                            // The returned id is saved as Base64-encoded JSON in deviceFile, the
                            // format isDevice decodes, so the next start takes the known-device
                            // path.
                            Constant.deviceConfig.setDeviceId(response.getDataId());
                            String deviceData = Base64.encodeToString(GsonUtil.toJson(Constant.deviceConfig).getBytes(), Base64.DEFAULT);
                            BaseUtil.log(deviceData);
                            BaseUtil.write(deviceData, Constant.deviceFile);
                            // msgId 1 marks this as a registration result, and the response's data
                            // flag becomes msgBool, which the observer uses to choose between
                            // leaving for the guide or login screen and loading channels.
                            BaseMsgData msgData = new BaseMsgData(response.getDataFlag().booleanValue());
                            msgData.setMsgId(1L);
                            LiveEventBus.get("LauncherActivity").post(msgData);
                        } else {
                            // Failures only show a toast; nothing is posted, so the launcher stays
                            // on screen.
                            ToastUtils.showShort(response.getStatus().getLabel());
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort("注册设备失败，请重新进入");
                    }
                }
            }.start();
        }catch (Exception e){
            BaseUtil.loge("registerDevice异常了-->" + e.toString());
        }
    }

    /**
     * 初始化登录信息
     */
    private void getLoginInfo(){
        try {
            // Picks the first stored UserConfig marked logged in with a positive UserId.
            // Constant.userConfig is replaced only when one is found, and channels load either
            // way.
            UserConfig userConfig = LitePal.where("isLogin=? AND UserId>?", "1", "0").findFirst(UserConfig.class);
            if(!BaseUtil.isEmpty(userConfig)){
                Constant.userConfig = userConfig;
            }
            getMyChannel();
        }catch (Exception e){
            BaseUtil.loge("getLoginInfo异常了-->"+e.toString());
        }
    }

    /**
     * 初始化频道配置信息
     */
    private void getMyChannel(){
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses whatever province and city the location callback left. On success the
                    // items go to Constant.myChannel and msgId 2 is posted so the observer can
                    // leave the launcher; on failure or exception nothing is posted.
                    RespChannels resp = AboutChannel.getRecChannel(Constant.province,Constant.city);
                    if (resp.getStatus() == EnumResultStatus.SUCCESS) {
                        Constant.myChannel = resp.getItems();
                        BaseMsgData msgData = new BaseMsgData(2L);
                        LiveEventBus.get("LauncherActivity").post(msgData);
                    } else {
                        ToastUtils.showShort(resp.getStatus().getLabel());
                    }
                } catch (Exception e) {
                    BaseUtil.loge("异常了--->"+e.toString());
                }
            }
        }.start();
    }


    private void initEvent(){
        // Observer tied to this activity's lifecycle. For msgId 1 with a true flag, a first launch
        // opens the guide with type 1, and otherwise login opens with isFirstRegister set. A false
        // flag loads channels instead, which later posts msgId 2. For msgId 2, a first launch
        // opens the guide with type 0, and otherwise MainActivity opens.
        LiveEventBus.get("LauncherActivity", BaseMsgData.class).observe(this, s -> {
            if(s.getMsgId()==1){
                if(s.isMsgBool()){
                    Bundle bundle = new Bundle();
                    if(isFirst()){
                        bundle.putInt("type",1);
                        readyGoThenKill(GuideActivity.class,bundle);
                    }else {
                        bundle.putBoolean("isFirstRegister",true);
                        readyGoThenKill(LoginActivity.class,bundle);
                    }
                }else {
                    getMyChannel();
                }
            }
            if(s.getMsgId()==2){
                if(isFirst()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",0);
                    readyGoThenKill(GuideActivity.class,bundle);
                }else {
                    readyGoThenKill(MainActivity.class);
                }
            }
        });
    }


    private void applyAuthority(){
        // Location starts only when every entry of PERMS is held; otherwise the system request is
        // made and the answer returns through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, PERMS)) {
            initMap();
        } else {
            EasyPermissions.requestPermissions(this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, PERMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted list may cover only part of PERMS, so the full set is checked again before
        // location starts.
        if (!EasyPermissions.hasPermissions(this, PERMS)) {
            ToastUtils.showShort("权限申请失败");
            return;
        }
        initMap();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission is permanently denied; after an
        // ordinary denial nothing further happens and start-up waits here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("存储权限不可用")
                    .setRationale("请在-应用设置-权限-中，允许家长看看使用存储权限用于提供服务")
                    .build()
                    .show();
        }
    }

    AlertDialog mPermissionDialog;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the app settings screen opened by AppSettingsDialog, re-checking
        // the full permission set before starting location.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if(EasyPermissions.hasPermissions(this,PERMS)){
                initMap();
            }else {
                ToastUtils.showShort("权限申请失败");
            }
        }
    }
}
