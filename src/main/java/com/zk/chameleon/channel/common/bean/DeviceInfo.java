package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zk.chameleon.channel.utils.LogUtil;

/**
 * The device the framework runs on, filled at app start.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private String androidId;
    private String model;
    private String osVersion;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        LogUtil.d("===DeviceInfo", "device: " + model + ", android " + osVersion + ", id " + androidId);
    }
}
