/*
 * Holds one device id as a primitive long. setDeviceId unboxes its Long argument, so null throws.
 */
package com.example.parentfriends.bean;

/**
 * 设备配置：注册后服务端给出的设备id
 */
public class DeviceConfig {
    private long deviceId;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }
}
