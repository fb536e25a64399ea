/*
 * Declares what each third-party plugin implements: application start hooks, Activity lifecycle
 * and result hooks, and account and payment calls that answer through ZKChannelUnionCallBack.
 * ZKChannelInterface reaches plugins through ThirdPluginManager right after the channel adapter
 * for onCreate, onPause, onResume, onActivityResult and onNewIntent.
 */
package com.zk.chameleon.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.ZKAgentPayInfo;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;

/**
 * What a third-party plugin implements; ThirdPluginManager forwards the app's and the game's
 * events to each one.
 */
public interface ThirdPluginInterface {
    /**
     * The two application hooks receive only a Context, unlike the Activity hooks below.
     */
    void appAttachBaseContext(Context base);

    void appCreate(Context base);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Unlike ChannelAPI, the result hooks take no Activity; ZKChannelInterface drops it when
     * forwarding onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void init(Context context, ZKChannelUnionCallBack unionCallBack);

    /**
     * Only login fixes the callback's type, JSONObject; the other calls take the raw callback.
     */
    void login(Context context, ZKChannelUnionCallBack<JSONObject> unionCallBack);

    void logout(Context context, ZKChannelUnionCallBack unionCallBack);

    void pay(Context context, ZKAgentPayInfo payInfo, ZKChannelUnionCallBack unionCallBack);

    void exit(Context context, ZKChannelUnionCallBack exitCallBack);

    void onLoginRsp(Context context, ZKChannelUserInfo userInfo);
}
