/*
 * Holds a snapshot of device, build, network, SIM and screen properties as strings, filled in by
 * field initializers when an instance is created. There is no explicit constructor, so each `new
 * DeviceInfo()` runs every initializer in declaration order. Those initializers read the Android
 * Build values and call the utilcode DeviceUtils, NetworkUtils, PhoneUtils and ScreenUtils
 * helpers, plus BaseUtil.getCpuName, at that moment. Fields initialised to an empty string are not
 * queried here and stay empty until a caller sets them. Each field has a plain getter and setter,
 * and toString dumps them all in one string.
 */
package com.example.parentfriends.bean;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.parentfriends.utils.BaseUtil;

/**
 * Values are captured once per instance, so later changes to the network or screen show up only in
 * a new instance or through a setter. Fields have package-private access, so classes in the same
 * package can read or write them directly without the accessors.
 */
public class DeviceInfo {
    /**
     * Empty-string defaults mark properties this class never reads itself; they start as empty
     * strings rather than null, so a caller can test for emptiness until the matching setter
     * stores something else.
     */
    String imei_code = "";//imei码
    /**
     * Queried through DeviceUtils at construction; this and the other initialised fields mean that
     * creating an instance runs several system lookups on the calling thread rather than being a
     * cheap allocation.
     */
    String android_id = DeviceUtils.getAndroidID();//Android Id
    String phone_code = "";//手机号
    String sim_serial_code = "";//SIM卡序列号
    String imsi_code = "";//IMSI Code
    String sim_country_iso = "";//SIM卡国籍
    String sim_operator = "";//SIM卡运营商代码
    String sim_operator_name = "";//SIM卡运营商
    String net_country_iso = "";//当前国籍
    /**
     * Read from NetworkUtils when the object is built, so it reflects the operator at that moment,
     * not at the time the getter is called.
     */
    String net_operator_name = NetworkUtils.getNetworkOperatorName();//当前运营商名称
    /**
     * getNetworkType returns an enum, and name() stores the constant's identifier rather than a
     * display label, so consumers compare against constant names.
     */
    String net_type = NetworkUtils.getNetworkType().name();//连接类型
    /**
     * getPhoneType yields an int code, and String.valueOf keeps only its decimal digits; a code of
     * 1 is stored as "1", and mapping the number to a meaning is left to consumers.
     */
    String phone_type = String.valueOf(PhoneUtils.getPhoneType());//手机类型
    String sim_state = "";//SIM卡状态
    /**
     * Whatever string DeviceUtils returns is kept unchanged, with no formatting or normalisation
     * applied here.
     */
    String mac_address = DeviceUtils.getMacAddress();//MAC地址
    String bluetooth_name = "";//蓝牙名称
    String bluetooth_address = "";//蓝牙地址

    String device_software_version = "";//设备软件版本号
    /**
     * Filled from BaseUtil.getCpuName at construction; the field is cup_model and its accessors
     * are getCup_model and setCup_model, so renaming one side means renaming the others to keep
     * them matched.
     */
    String cup_model = BaseUtil.getCpuName();//CPU类型
    /**
     * Unlike the Build fields below, which are static values, getRadioVersion is a method call
     * evaluated again each time an instance is built.
     */
    String radio_version = Build.getRadioVersion();//基带版本
    String release_version = Build.VERSION.RELEASE;//手机版本号
    /**
     * SDK_INT is an int converted to decimal text, e.g. API level 30 becomes "30"; it has to be
     * parsed back before any numeric comparison.
     */
    String sdk_version = String.valueOf(Build.VERSION.SDK_INT);//SDK版本号
    /**
     * The Build fields from here on are static values fixed for the running system image, so every
     * instance created on one device holds the same text for them.
     */
    String build_brand = Build.BRAND;//手机品牌
    String build_model = Build.MODEL;//手机型号
    String build_id = Build.ID;
    String build_display = Build.DISPLAY;
    String build_product = Build.PRODUCT;
    String build_manufacturer = Build.MANUFACTURER;
    String build_device = Build.DEVICE;//设备名称
    String build_hardware = Build.HARDWARE;
    String build_fingerprint = Build.FINGERPRINT;
    String build_serial = Build.SERIAL;//硬件序列号
    String build_type = Build.TYPE;
    String build_tags = Build.TAGS;
    String build_host = Build.HOST;
    String build_user = Build.USER;
    String build_codename = Build.VERSION.CODENAME;//版本代号
    String build_incremental = Build.VERSION.INCREMENTAL;//增量版本号
    String build_board = Build.BOARD;
    String build_bootloader = Build.BOOTLOADER;//系统启动程序版本号
    /**
     * Build.TIME is a long millisecond timestamp stored as raw digits, e.g. 1600000000000 becomes
     * "1600000000000", with no date formatting.
     */
    String build_time = String.valueOf(Build.TIME);
    String cpu_abi = Build.CPU_ABI;
    String cpu_abi2 = Build.CPU_ABI2;

    /**
     * These three WIFI fields start empty and this class never queries them, so any value they
     * hold comes from a setter.
     */
    String wifi_ssid = "";//WIFI名称
    String wifi_bssid = "";//WIFI地址
    String wifi_ip_address = "";//WIFI ip地址

    /**
     * getScreenDensity returns a float scale, so a factor of 2.75 is stored as "2.75"; the DPI
     * field below comes from an int, so 440 dpi is stored as "440".
     */
    String screen_density = String.valueOf(ScreenUtils.getScreenDensity());//屏幕密度
    String screen_densitydip = String.valueOf(ScreenUtils.getScreenDensityDpi());//屏幕密度DPI
    /**
     * Width and height are integer pixel counts from ScreenUtils turned into text, e.g. a 1080 by
     * 2340 screen gives "1080" and "2340".
     */
    String screen_width = String.valueOf(ScreenUtils.getScreenWidth());//分辨率 宽
    String screen_height = String.valueOf(ScreenUtils.getScreenHeight());//分辨率 高
    /**
     * Like screen_ydip and scaled_density below, this stays empty unless a caller sets it.
     */
    String screen_xdip = "";//屏幕密度DPI(X)
    String screen_ydip = "";//屏幕密度DPI(Y)
    String scaled_density = "";//缩放密度

    /**
     * Every accessor pair below reads or replaces one field directly, with no validation or null
     * check, so a setter can store null and toString will then print the word null for that field.
     */
    public String getImei_code() {
        return imei_code;
    }

    public void setImei_code(String imei_code) {
        this.imei_code = imei_code;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getSim_serial_code() {
        return sim_serial_code;
    }

    public void setSim_serial_code(String sim_serial_code) {
        this.sim_serial_code = sim_serial_code;
    }

    public String getImsi_code() {
        return imsi_code;
    }

    public void setImsi_code(String imsi_code) {
        this.imsi_code = imsi_code;
    }

    public String getSim_country_iso() {
        return sim_country_iso;
    }

    public void setSim_country_iso(String sim_country_iso) {
        this.sim_country_iso = sim_country_iso;
    }

    public String getSim_operator() {
        return sim_operator;
    }

    public void setSim_operator(String sim_operator) {
        this.sim_operator = sim_operator;
    }

    public String getSim_operator_name() {
        return sim_operator_name;
    }

    public void setSim_operator_name(String sim_operator_name) {
        this.sim_operator_name = sim_operator_name;
    }

    public String getNet_country_iso() {
        return net_country_iso;
    }

    public void setNet_country_iso(String net_country_iso) {
        this.net_country_iso = net_country_iso;
    }

    public String getNet_operator_name() {
        return net_operator_name;
    }

    public void setNet_operator_name(String net_operator_name) {
        this.net_operator_name = net_operator_name;
    }

    public String getNet_type() {
        return net_type;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public String getPhone_type() {
        return phone_type;
    }

    public void setPhone_type(String phone_type) {
        this.phone_type = phone_type;
    }

    public String getSim_state() {
        return sim_state;
    }

    public void setSim_state(String sim_state) {
        this.sim_state = sim_state;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getBluetooth_name() {
        return bluetooth_name;
    }

    public void setBluetooth_name(String bluetooth_name) {
        this.bluetooth_name = bluetooth_name;
    }

    public String getBluetooth_address() {
        return bluetooth_address;
    }

    public void setBluetooth_address(String bluetooth_address) {
        this.bluetooth_address = bluetooth_address;
    }

    public String getDevice_software_version() {
        return device_software_version;
    }

    public void setDevice_software_version(String device_software_version) {
        this.device_software_version = device_software_version;
    }

    public String getCup_model() {
        return cup_model;
    }

    public void setCup_model(String cup_model) {
        this.cup_model = cup_model;
    }

    public String getRadio_version() {
        return radio_version;
    }

    public void setRadio_version(String radio_version) {
        this.radio_version = radio_version;
    }

    public String getRelease_version() {
        return release_version;
    }

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getBuild_brand() {
        return build_brand;
    }

    public void setBuild_brand(String build_brand) {
        this.build_brand = build_brand;
    }

    public String getBuild_model() {
        return build_model;
    }

    public void setBuild_model(String build_model) {
        this.build_model = build_model;
    }

    public String getBuild_id() {
        return build_id;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public String getBuild_display() {
        return build_display;
    }

    public void setBuild_display(String build_display) {
        this.build_display = build_display;
    }

    public String getBuild_product() {
        return build_product;
    }

    public void setBuild_product(String build_product) {
        this.build_product = build_product;
    }

    public String getBuild_manufacturer() {
        return build_manufacturer;
    }

    public void setBuild_manufacturer(String build_manufacturer) {
        this.build_manufacturer = build_manufacturer;
    }

    public String getBuild_device() {
        return build_device;
    }

    public void setBuild_device(String build_device) {
        this.build_device = build_device;
    }

    public String getBuild_hardware() {
        return build_hardware;
    }

    public void setBuild_hardware(String build_hardware) {
        this.build_hardware = build_hardware;
    }

    public String getBuild_fingerprint() {
        return build_fingerprint;
    }

    public void setBuild_fingerprint(String build_fingerprint) {
        this.build_fingerprint = build_fingerprint;
    }

    public String getBuild_serial() {
        return build_serial;
    }

    public void setBuild_serial(String build_serial) {
        this.build_serial = build_serial;
    }

    public String getBuild_type() {
        return build_type;
    }

    public void setBuild_type(String build_type) {
        this.build_type = build_type;
    }

    public String getBuild_tags() {
        return build_tags;
    }

    public void setBuild_tags(String build_tags) {
        this.build_tags = build_tags;
    }

    public String getBuild_host() {
        return build_host;
    }

    public void setBuild_host(String build_host) {
        this.build_host = build_host;
    }

    public String getBuild_user() {
        return build_user;
    }

    public void setBuild_user(String build_user) {
        this.build_user = build_user;
    }

    public String getBuild_codename() {
        return build_codename;
    }

    public void setBuild_codename(String build_codename) {
        this.build_codename = build_codename;
    }

    public String getBuild_incremental() {
        return build_incremental;
    }

    public void setBuild_incremental(String build_incremental) {
        this.build_incremental = build_incremental;
    }

    public String getBuild_board() {
        return build_board;
    }

    public void setBuild_board(String build_board) {
        this.build_board = build_board;
    }

    public String getBuild_bootloader() {
        return build_bootloader;
    }

    public void setBuild_bootloader(String build_bootloader) {
        this.build_bootloader = build_bootloader;
    }

    public String getBuild_time() {
        return build_time;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    public String getCpu_abi() {
        return cpu_abi;
    }

    public void setCpu_abi(String cpu_abi) {
        this.cpu_abi = cpu_abi;
    }

    public String getCpu_abi2() {
        return cpu_abi2;
    }

    public void setCpu_abi2(String cpu_abi2) {
        this.cpu_abi2 = cpu_abi2;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public String getWifi_bssid() {
        return wifi_bssid;
    }

    public void setWifi_bssid(String wifi_bssid) {
        this.wifi_bssid = wifi_bssid;
    }

    public String getWifi_ip_address() {
        return wifi_ip_address;
    }

    public void setWifi_ip_address(String wifi_ip_address) {
        this.wifi_ip_address = wifi_ip_address;
    }

    /**
     * Screen accessors return the text captured at construction; rotating the device afterwards
     * does not update width and height in an existing instance.
     */
    public String getScreen_density() {
        return screen_density;
    }

    public void setScreen_density(String screen_density) {
        this.screen_density = screen_density;
    }

    public String getScreen_densitydip() {
        return screen_densitydip;
    }

    public void setScreen_densitydip(String screen_densitydip) {
        this.screen_densitydip = screen_densitydip;
    }

    public String getScreen_width() {
        return screen_width;
    }

    public void setScreen_width(String screen_width) {
        this.screen_width = screen_width;
    }

    public String getScreen_height() {
        return screen_height;
    }

    public void setScreen_height(String screen_height) {
        this.screen_height = screen_height;
    }

    public String getScreen_xdip() {
        return screen_xdip;
    }

    public void setScreen_xdip(String screen_xdip) {
        this.screen_xdip = screen_xdip;
    }

    public String getScreen_ydip() {
        return screen_ydip;
    }

    public void setScreen_ydip(String screen_ydip) {
        this.screen_ydip = screen_ydip;
    }

    public String getScaled_density() {
        return scaled_density;
    }

    public void setScaled_density(String scaled_density) {
        this.scaled_density = scaled_density;
    }

    @Override
    public String toString() {
        // Concatenates each field in declaration order as name='value' inside DeviceInfo{...}; a
        // null field appears as the text null between the quotes, e.g. radio_version='null', and
        // empty defaults appear as ''.
        return "DeviceInfo{" +
                "imei_code='" + imei_code + '\'' +
                ", android_id='" + android_id + '\'' +
                ", phone_code='" + phone_code + '\'' +
                ", sim_serial_code='" + sim_serial_code + '\'' +
                ", imsi_code='" + imsi_code + '\'' +
                ", sim_country_iso='" + sim_country_iso + '\'' +
                ", sim_operator='" + sim_operator + '\'' +
                ", sim_operator_name='" + sim_operator_name + '\'' +
                ", net_country_iso='" + net_country_iso + '\'' +
                ", net_operator_name='" + net_operator_name + '\'' +
                ", net_type='" + net_type + '\'' +
                ", phone_type='" + phone_type + '\'' +
                ", sim_state='" + sim_state + '\'' +
                ", mac_address='" + mac_address + '\'' +
                ", bluetooth_name='" + bluetooth_name + '\'' +
                ", bluetooth_address='" + bluetooth_address + '\'' +
                ", device_software_version='" + device_software_version + '\'' +
                ", cup_model='" + cup_model + '\'' +
                ", radio_version='" + radio_version + '\'' +
                ", release_version='" + release_version + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", build_brand='" + build_brand + '\'' +
                ", build_model='" + build_model + '\'' +
                ", build_id='" + build_id + '\'' +
                ", build_display='" + build_display + '\'' +
                ", build_product='" + build_product + '\'' +
                ", build_manufacturer='" + build_manufacturer + '\'' +
                ", build_device='" + build_device + '\'' +
                ", build_hardware='" + build_hardware + '\'' +
                ", build_fingerprint='" + build_fingerprint + '\'' +
                ", build_serial='" + build_serial + '\'' +
                ", build_type='" + build_type + '\'' +
                ", build_tags='" + build_tags + '\'' +
                ", build_host='" + build_host + '\'' +
                ", build_user='" + build_user + '\'' +
                ", build_codename='" + build_codename + '\'' +
                ", build_incremental='" + build_incremental + '\'' +
                ", build_board='" + build_board + '\'' +
                ", build_bootloader='" + build_bootloader + '\'' +
                ", build_time='" + build_time + '\'' +
                ", cpu_abi='" + cpu_abi + '\'' +
                ", cpu_abi2='" + cpu_abi2 + '\'' +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", wifi_bssid='" + wifi_bssid + '\'' +
                ", wifi_ip_address='" + wifi_ip_address + '\'' +
                ", screen_density='" + screen_density + '\'' +
                ", screen_densitydip='" + screen_densitydip + '\'' +
                ", screen_width='" + screen_width + '\'' +
                ", screen_height='" + screen_height + '\'' +
                ", screen_xdip='" + screen_xdip + '\'' +
                ", screen_ydip='" + screen_ydip + '\'' +
                ", scaled_density='" + scaled_density + '\'' +
                '}';
    }
}
