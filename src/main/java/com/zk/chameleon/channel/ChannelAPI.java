/*
 * Defines the contract a channel adapter fulfils: init, login, logout and exit, two payment
 * variants, event reports, and Activity lifecycle hooks. ZKChannelInterface builds the one adapter
 * by reflection from a class name in the zk config, so a subclass needs a public no-argument
 * constructor, and it forwards the game's calls to it.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * What a channel adapter implements; ZKChannelInterface loads one by name and calls it.
 */
public abstract class ChannelAPI {

    /**
     * ZKChannelInterface reads code 1008 in dispatcherCb as init failure and any other code as
     * success.
     */
    public abstract void init(Activity activity, IDispatcherCb dispatcherCb);

    public abstract void login(Activity activity, IDispatcherCb dispatcherCb, IAccountActionListener accountListener);

    public abstract boolean onLoginRsp(ZKChannelUserInfo zkUserInfo);

    public abstract void logout(Activity activity, IDispatcherCb dispatcherCb);

    /**
     * The short payment form; the overload below also takes role level, account balance, VIP
     * level, party name and server name.
     */
    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
                             String productId, String productName, int productAmount, String productDesc,
                             String roleId, String roleName, String serverId, String extend, IDispatcherCb dispatcherCb);

    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
                             String productId, String productName, int productAmount, String productDesc,
                             String roleId, String roleName, String roleLevel, int accountBalance,
                             String vipLevel, String partyName, String serverName, String serverId, String extend, IDispatcherCb dispatcherCb);

    /**
     * ZKChannelInterface passes a ChannelExitCallback that wraps the game's exit callback.
     */
    public abstract void exit(Activity activity, IDispatcherCb dispatcherCb);

    /**
     * logType is one of InfomationType's two values, ROLE_CREATE or ROLE_LEVEL_UP.
     */
    public abstract boolean logReport(Activity activity, InfomationType logType, JSONObject jsonObject);

    /**
     * ZKChannelInterface calls onCreate, onPause, onResume, onActivityResult and onNewIntent here
     * before passing them on to the plugins.
     */
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intentData);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onBackPressed(Activity activity);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);
}
