/*
 * Records Android lifecycle and channel callbacks as strings in one shared static list, so a test
 * can check which calls a plugin host forwarded and in what order. Each recording method adds its
 * own name, so the list order is the call order. Among the channel calls only exit is recorded,
 * and onRequestPermissionsResult records nothing.
 */
package com.zk.chameleon.plugin.jgplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.ZKAgentPayInfo;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.plugin.ThirdPluginInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/** A plugin under the name ThirdPluginManager loads, recording the events it is given. */
public class JPlushPlugin implements ThirdPluginInterface {
    /**
     * Static, so the entries from every instance and every test collect in this one list until
     * something clears it. The copy-on-write list lets a test iterate it while callbacks keep
     * adding.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public void appAttachBaseContext(Context base) { events.add("appAttachBaseContext"); }
    public void appCreate(Context base) { events.add("appCreate"); }
    public void onCreate(Activity activity, Bundle savedInstanceState) { events.add("onCreate"); }
    public void onPause(Activity activity) { events.add("onPause"); }
    public void onStart(Activity activity) { events.add("onStart"); }
    public void onResume(Activity activity) { events.add("onResume"); }
    public void onStop(Activity activity) { events.add("onStop"); }
    public void onDestroy(Activity activity) { events.add("onDestroy"); }
    public void onRestart(Activity activity) { events.add("onRestart"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("onActivityResult"); }
    public void onNewIntent(Activity activity, Intent intent) { events.add("onNewIntent"); }
    /**
     * Adds nothing, so a permission result never shows up in events.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onConfigurationChanged(Configuration newConfig) { events.add("onConfigurationChanged"); }
    /**
     * init, login, logout, pay and onLoginRsp leave events unchanged, so a test cannot use events
     * to tell whether they ran.
     */
    public void init(Context context, ZKChannelUnionCallBack unionCallBack) { }
    public void login(Context context, ZKChannelUnionCallBack<JSONObject> unionCallBack) { }
    public void logout(Context context, ZKChannelUnionCallBack unionCallBack) { }
    public void pay(Context context, ZKAgentPayInfo payInfo, ZKChannelUnionCallBack unionCallBack) { }
    /**
     * The only channel-side call that is recorded.
     */
    public void exit(Context context, ZKChannelUnionCallBack exitCallBack) { events.add("exit"); }
    public void onLoginRsp(Context context, ZKChannelUserInfo userInfo) { }
}
