/*
 * Collects optional third-party plugins and passes host lifecycle, account and payment calls on to
 * each of them. appAttachBaseContext reads the "enableFunc" object from the SDK config. When its
 * "JPush" entry is "1", it loads a plugin class by reflection, stores the instance in the shared
 * static list and hands it the base context. The other methods, except the empty onStart, loop
 * over that list in insertion order. The list is filled only in appAttachBaseContext, so that call
 * must come first; until then the other methods find an empty list and do nothing.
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
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方插件管理类
 */

public class ThirdPluginManager implements ThirdPluginInterface {
    /**
     * Volatile so a thread passing the unlocked null check in getInstance sees a fully constructed
     * manager.
     */
    private static volatile ThirdPluginManager manager ;
    /**
     * Static, so plugins added through any instance are shared. The copy-on-write list lets one
     * thread loop over plugins while another adds one without a ConcurrentModificationException.
     */
    private static final List<ThirdPluginInterface> pluginsList = new CopyOnWriteArrayList<>();
    /**
     * Lazily creates the single manager. The first null check skips locking once it exists, and
     * the second, inside the lock, stops two racing threads from each creating one.
     */
    public static ThirdPluginManager getInstance(){
        if (manager == null){
            synchronized (ThirdPluginManager.class){
                if (manager == null){
                    manager = new ThirdPluginManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void appAttachBaseContext(Context base) {
        try {
            // The "enableFunc" value is read as a string and parsed again as its own JSON object,
            // for example {"JPush":"1"}. A missing "enableFunc" or "JPush" key throws
            // JSONException, which is caught, so no plugin is added.
            JSONObject config = SdkInfo.getInstance().getZKConfigJson(base);
            JSONObject funcJson = new JSONObject(config.getString("enableFunc"));
            String enableJPushFunc = funcJson.getString("JPush");
            // Only the value "1" registers a plugin; any other value, such as "0", leaves the list
            // empty. Calling this method twice with "1" adds a second instance, and each later
            // call then reaches both.
            switch (enableJPushFunc){
                case "1":
                    LogUtil.d("===ThirdPluginManager","目前支持的插件有："+"极光");
                    Class pluginClass = Class.forName("com.zk.chameleon.plugin.jgplugin.JPlushPlugin");
                    // newInstance needs an accessible no-argument constructor. Otherwise it throws
                    // IllegalAccessException or InstantiationException, which is caught below and
                    // leaves the list unchanged.
                    ThirdPluginInterface jPushPlugin = (ThirdPluginInterface) pluginClass.newInstance();
                    pluginsList.add(jPushPlugin);
                    // The plugin is forwarded this same first start-up step right after it is
                    // registered, so it gets the base context like the manager did.
                    jPushPlugin.appAttachBaseContext(base);
                    break;
            }
        } catch (JSONException | ClassNotFoundException e) {
            // Failures are only printed. Start-up carries on, and every later forwarding call
            // loops over whatever the list holds.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appCreate(Context base) {
        // Each call fetches the current size, so a plugin added during the loop is also called.
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).appCreate(base);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onPause(activity);
        }
    }

    /**
     * Unlike the other lifecycle callbacks, start is not passed on to any plugin.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void init(Context context, ZKChannelUnionCallBack unionCallBack) {
        // Every plugin receives the same callback object.
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).init(context, unionCallBack);
        }

    }

    @Override
    public void login(Context context, ZKChannelUnionCallBack<JSONObject> unionCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).login(context, unionCallBack);
        }
    }

    @Override
    public void logout(Context context, ZKChannelUnionCallBack unionCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).logout(context, unionCallBack);
        }
    }

    @Override
    public void pay(Context context, ZKAgentPayInfo payInfo, ZKChannelUnionCallBack unionCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).pay(context, payInfo, unionCallBack);
        }
    }

    @Override
    public void exit(Context context, ZKChannelUnionCallBack exitCallBack) {
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).exit(context, exitCallBack);
        }
    }

    @Override
    public void onLoginRsp(Context context, ZKChannelUserInfo userInfo) {
        // Passes the channel's login result to each registered plugin in turn.
        for (int i = 0; i < pluginsList.size(); i++) {
            pluginsList.get(i).onLoginRsp(context, userInfo);
        }

    }
}
