package com.zk.chameleon.channel.common.bean;

import android.content.Context;

import com.zk.chameleon.channel.utils.LogUtil;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The framework's settings: the zk config JSON in the app's assets.
 */
public class SdkInfo {
    private static final String CONFIG_FILE = "zk_config.json";
    private static final SdkInfo instance = new SdkInfo();
    private JSONObject zkConfig;

    public static SdkInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        getZKConfigJson(context);
    }

    /**
     * Read once from assets; an unreadable file gives an empty object, so every lookup in it fails.
     */
    public synchronized JSONObject getZKConfigJson(Context context) {
        if (zkConfig == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                zkConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                LogUtil.e("read " + CONFIG_FILE + " fail: " + e);
                return new JSONObject();
            }
        }
        return zkConfig;
    }
}
