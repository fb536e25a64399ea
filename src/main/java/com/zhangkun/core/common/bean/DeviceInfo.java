/*
 * Keeps one process-wide device id, the Android id that init reads from secure settings, for
 * RoleManager to attach to role reports; getDeviceId returns null until init has run.
 */
package com.zhangkun.core.common.bean;

import android.content.Context;
import android.provider.Settings;

/**
 * The device that role reports name.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private String deviceId;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
