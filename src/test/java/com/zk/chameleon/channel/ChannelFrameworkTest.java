/*
 * Robolectric tests of the channel framework: the application class and adapter picked at start,
 * H5GameActivity's navigation into channel init and its retry dialog, the 404plus redirect, how
 * init codes map to callbacks, the exit dialog, lifecycle events reaching the adapter and the
 * JPush plugin, and the permission fallback. The tests share static state, so setUp resets the app
 * through App.fresh, and some tests put back what they replace.
 */
package com.zk.chameleon.channel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zk.chameleon.channel.channel.ZKPermissionManager;
import com.zk.chameleon.channel.channel.ZhangKunZKYSDKChanneAPI;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.plugin.jgplugin.JPlushPlugin;
import com.zk.chameleon.ui.h5.H5GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ChannelFrameworkTest {
    /**
     * Records each callback in order as "ok <data>" or "fail <code>", so a test can compare the
     * whole sequence.
     */
    private final List<String> results = new ArrayList<>();
    private final ZKChannelUnionCallBack recorder = new ZKChannelUnionCallBack() {
        @Override
        public void onSuccess(Object data) {
            results.add("ok " + data);
        }

        @Override
        public void onFailure(int code, String msg) {
            results.add("fail " + code);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        App.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts a fresh H5GameActivity, hands url to its WebViewClient as the page's navigation, and
     * idles the main looper so posted work is done before returning.
     */
    private H5GameActivity navigate(String url) {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        shadowOf(activity.baseWebView).getWebViewClient().shouldOverrideUrlLoading(activity.baseWebView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An app process attached with the zk config's enableFunc set to {"JPush":enable}. */
    private ChannelProxyApplication loadPlugin(String enable) throws Exception {
        JSONObject config = SdkInfo.getInstance().getZKConfigJson(app);
        config.put("enableFunc", "{\"JPush\":\"" + enable + "\"}");
        ChannelProxyApplication proxy = new ChannelProxyApplication();
        try {
            proxy.attachBaseContext(app.getBaseContext());
        } finally {
            // Runs even if attaching throws, so later tests start with JPush off.
            config.put("enableFunc", "{\"JPush\":\"0\"}");
        }
        return proxy;
    }

    @Test
    public void appStartLoadsTheConfiguredAdapter() {
        // The manifest's application class is what Robolectric created, and loading it set the
        // adapter and the context.
        assertTrue(app instanceof ChannelProxyApplication);
        assertTrue(ZKChannelInterface.channelAPI instanceof ZhangKunZKYSDKChanneAPI);
        assertSame(app, ZKChannelInterface.context);
    }

    @Test
    public void navigationRunsInitThenShowsTheGame() throws Exception {
        final ChannelAPI adapter = ZKChannelInterface.channelAPI;
        // The replacement restores the real adapter on its first call and reports 1008, so the
        // first init fails and a retry reaches the real adapter.
        ZKChannelInterface.channelAPI = new ZhangKunZKYSDKChanneAPI() {
            @Override
            public void init(Activity activity, IDispatcherCb dispatcherCb) {
                ZKChannelInterface.channelAPI = adapter;
                dispatcherCb.onFinished(1008, null);
            }
        };
        H5GameActivity activity = navigate("http://127.0.0.1:18089/game/play");
        assertEquals("http://127.0.0.1:18089/game/play", shadowOf(activity.baseWebView).getLastLoadedUrl());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Nothing is shown yet because init failed; the game view appears only after a successful
        // init.
        assertEquals(0, content.getChildCount());
        // Clicking the retry button runs init again, now on the real adapter.
        App.click(ShadowDialog.getLatestDialog(), "重试");
        // Polls until the real init's answer puts the WebView on screen.
        App.await(() -> content.getChildCount() > 0);
        assertSame(activity.baseWebView, content.getChildAt(0));
    }

    @Test
    public void plus404OpensTheActivityNamedByZkActQz() throws Exception {
        // Without ZK_ACT_QZ in the meta-data, 404plus starts nothing and leaves the activity open.
        H5GameActivity stays = navigate("http://127.0.0.1:18089/404plus");
        assertNull(shadowOf(stays).getNextStartedActivity());
        assertFalse(stays.isFinishing());

        // With ZK_ACT_QZ naming an activity class, the same URL starts that activity, finishes
        // this one and clears baseWebView.
        App.metaData().putString("ZK_ACT_QZ", Activity.class.getName());
        H5GameActivity leaves = navigate("http://127.0.0.1:18089/404plus");
        assertEquals(Activity.class.getName(), shadowOf(leaves).getNextStartedActivity().getComponent().getClassName());
        assertTrue(leaves.isFinishing());
        assertNull(leaves.baseWebView);
    }

    @Test
    public void initMapsCode1008ToFailure() {
        ZKChannelInterface.channelAPI = new ZhangKunZKYSDKChanneAPI() {
            @Override
            public void init(Activity activity, IDispatcherCb dispatcherCb) {
                // 1008 must reach onFailure with that code, while 2 reaches onSuccess with 2 as
                // its data.
                dispatcherCb.onFinished(1008, null);
                dispatcherCb.onFinished(2, null);
            }
        };
        // A bare Activity is enough, because the replacement init never uses it.
        ZKChannelInterface.init(new Activity(), recorder);
        assertEquals(asList("fail 1008", "ok 2"), results);
    }

    @Test
    public void exitContinuesOrExitsAndThenPluginsExit() throws Exception {
        // JPush is turned on, then the event list is cleared so only this test's events count.
        loadPlugin("1");
        JPlushPlugin.events.clear();
        Activity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        ZKChannelInterface.exit(activity, recorder);
        // Continuing must give failure code 1; the exit click that follows gives success with 0,
        // and afterwards the plugin has seen exit.
        App.click(ShadowDialog.getLatestDialog(), "继续游戏");
        ZKChannelInterface.exit(activity, recorder);
        App.click(ShadowDialog.getLatestDialog(), "退出游戏");
        assertEquals(asList("fail 1", "ok 0"), results);
        assertTrue(JPlushPlugin.events.contains("exit"));
    }

    @Test
    public void lifecycleReachesAdapterAndPlugins() throws Exception {
        loadPlugin("1");
        JPlushPlugin.events.clear();
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        // Pause, resume and a new intent go through the controller, and onActivityResult is called
        // on the activity directly.
        controller.pause().resume().newIntent(new Intent());
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(JPlushPlugin.events.containsAll(asList("onCreate", "onResume", "onPause", "onNewIntent", "onActivityResult")));
        List<String> adapter = new ArrayList<>();
        // The adapter logs each event's name under this tag, which is how the test sees its calls.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("===zhangkunZKYSDK")) {
            adapter.add(item.msg);
        }
        assertTrue(adapter.containsAll(asList("onCreate", "onActivityResult")));
    }

    @Test
    public void pluginLoadsOnlyWhenJPushIsOne() throws Exception {
        JPlushPlugin.events.clear();
        // With "0" the plugin must not attach; with "1" it attaches and then also sees the
        // application's create and configuration change.
        loadPlugin("0");
        assertFalse(JPlushPlugin.events.contains("appAttachBaseContext"));
        ChannelProxyApplication proxy = loadPlugin("1");
        proxy.onCreate();
        proxy.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(JPlushPlugin.events.containsAll(asList("appAttachBaseContext", "appCreate", "onConfigurationChanged")));
    }

    @Test
    public void unknownPermissionKeyFallsBackToTheApplicationHelper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] flag = {0};
        // An unknown key requests nothing and reports REQUEST_CODE through the callback.
        ZKChannelPermission.requestPermission(activity, f -> flag[0] = f, "unknown");
        assertEquals(ZKChannelPermission.REQUEST_CODE, flag[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Once a helper is registered under "activity", the same call makes a real request with
        // REQUEST_CODE.
        ZKPermissionManager.getSingleInstance().createPermission("activity", activity, null);
        ZKChannelPermission.requestPermission(activity, f -> { }, "activity");
        assertEquals(ZKChannelPermission.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
