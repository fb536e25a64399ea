package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.plugin.ThirdPluginManager;

import org.json.JSONObject;

/**
 * The framework's entry for the game: holds the channel adapter that the zk config names and
 * forwards the game's calls to it and to the plugins.
 */
public class ZKChannelInterface {

    /** The application context, given by loadChannelImp. */
    public static Context context;

    static ChannelAPI channelAPI;

    /**
     * Creates the channel adapter by the class name under "channelImp" in the zk config. A missing
     * or unloadable class is only logged, and the game's calls then reach no channel.
     */
    public static void loadChannelImp(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            String className = SdkInfo.getInstance().getZKConfigJson(ctx).getString("channelImp");
            channelAPI = (ChannelAPI) Class.forName(className).newInstance();
            LogUtil.d("===ZKChannelInterface", "channel loaded: " + className);
        } catch (Exception e) {
            LogUtil.e("loadChannelImp fail: " + e);
        }
    }

    /**
     * Code 1008 from the channel is failure; any other code is success and passed on.
     */
    public static void init(Activity activity, final ZKChannelUnionCallBack unionCallBack) {
        channelAPI.init(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (code == 1008) {
                    unionCallBack.onFailure(code, "channel init fail");
                } else {
                    unionCallBack.onSuccess(code);
                }
            }
        });
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack unionCallBack) {
        channelAPI.exit(activity, new ChannelExitCallback(new ChannelExitListener(unionCallBack)));
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        channelAPI.onCreate(activity, savedInstanceState);
        ThirdPluginManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onPause(Activity activity) {
        channelAPI.onPause(activity);
        ThirdPluginManager.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        channelAPI.onResume(activity);
        ThirdPluginManager.getInstance().onResume(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelAPI.onActivityResult(activity, requestCode, resultCode, data);
        ThirdPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        channelAPI.onNewIntent(activity, intent);
        ThirdPluginManager.getInstance().onNewIntent(activity, intent);
    }
}
