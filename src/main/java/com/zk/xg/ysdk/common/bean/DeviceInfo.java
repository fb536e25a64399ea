/*
 * Collects, once at init, the app's version code, a device id and a JSON summary of the device for
 * SDK server requests; the getters return these cached values, which stay at 0 or "" until init
 * runs.
 */
package com.zk.xg.ysdk.common.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zk.xg.ysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device, as the SDK server's requests describe it.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private int versionCode;
    private String imei = "";
    private String extraData = "";

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * The IMEI needs READ_PHONE_STATE; without it, or where the system withholds it, the Android
     * id stands in.
     */
    public void init(Context context) {
        try {
            // If the package lookup fails, versionCode keeps its previous value, 0 on a first
            // call.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("DeviceInfo versionCode: " + e.getMessage());
        }
        String deviceId = null;
        // The IMEI is read only with READ_PHONE_STATE granted; a SecurityException from the system
        // is caught and logged rather than thrown.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            } catch (SecurityException e) {
                LogUtil.d("DeviceInfo imei withheld: " + e.getMessage());
            }
        }
        // Also covers a granted permission where getImei returned null or "".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // imei never holds null: with no Android id either, it becomes "".
        imei = deviceId == null ? "" : deviceId;
        try {
            // extraData is a JSON string with brand, model, os_version and device_id, the last
            // equal to imei and so possibly the Android id; on failure it keeps its last value.
            extraData = new JSONObject()
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("device_id", imei)
                    .toString();
        } catch (JSONException e) {
            LogUtil.e("DeviceInfo extra: " + e.getMessage());
        }
    }

    public String getExtraData() {
        return extraData;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getIMEI() {
        return imei;
    }
}
