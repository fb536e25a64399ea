/*
 * Loads the SDK's app id, union channel, yyb app id, app key and server URL from the manifest's
 * application meta-data at init; every field starts as "" and stays "" when a key is missing or
 * the lookup fails.
 */
package com.zk.xg.ysdk.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zk.xg.ysdk.utils.LogUtil;

/**
 * The SDK's settings, from the manifest's meta-data.
 */
public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();
    private String appId = "";
    private String unionChannel = "";
    private String yybAppId = "";
    private String appKey = "";
    private String serverUrl = "";

    public static SdkInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without any meta-data every field keeps its earlier value, "" on a first call.
            if (metaData == null) {
                LogUtil.e("SdkInfo: no meta-data");
                return;
            }
            // Keys are read independently, so one absent key blanks only its own field.
            appId = text(metaData, "zk_app_id");
            unionChannel = text(metaData, "zk_union_channel");
            yybAppId = text(metaData, "zk_yyb_app_id");
            appKey = text(metaData, "zk_app_key");
            serverUrl = text(metaData, "zk_sdk_url");
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged only; fields keep their earlier values.
            LogUtil.e("SdkInfo init fail: " + e.getMessage());
        }
    }

    /** Numbers in meta-data come back as Integer, so every value is read as text; missing is "". */
    private static String text(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // For example an integer value 10001 becomes "10001", and a boolean true becomes "true".
        return value == null ? "" : String.valueOf(value);
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getYYBAppId() {
        return yybAppId;
    }

    /** The key requests are signed with. */
    public String getAppKey() {
        return appKey;
    }

    /** The SDK server's base URL, ending in "/". */
    public String getServerUrl() {
        return serverUrl;
    }
}
