/*
 * Logs a one-line description of the device at start-up; it keeps no state, so every call to init
 * just logs again.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zk.chameleon.channel.utils.LogUtil;

/**
 * The device the framework runs on, logged at app start.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The Android id is read fresh on each call and only ever logged.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.d("===DeviceInfo", "device: " + Build.MODEL + ", android " + Build.VERSION.RELEASE + ", id " + androidId);
    }
}
