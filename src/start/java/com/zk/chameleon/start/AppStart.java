package com.zk.chameleon.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zk.chameleon.ui.h5.H5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Starts the app under Robolectric as Android would, with the SDK server stand-in running: the
 * manifest's ChannelProxyApplication, then the launcher H5GameActivity. As the host, it hands the
 * game page's first navigation to the activity's WebViewClient, waits for channel init's answer,
 * and prints what the app logged and what the screen shows. Not a test: README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        SdkServer.start(18089);
        try {
            H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
            WebView webView = activity.baseWebView;
            String url = shadowOf(webView).getLastLoadedUrl();
            System.out.println("== page: " + url);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
            ViewGroup content = activity.findViewById(android.R.id.content);
            for (int i = 0; i < 100 && content.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View shown = content.getChildCount() == 0 ? null : content.getChildAt(0);
            System.out.println("== screen content: " + (shown == null ? "nothing" : shown.getClass().getName()
                    + (shown == webView ? " (the game WebView, " + shadowOf(webView).getLastLoadedUrl() + ")" : "")));
        } finally {
            SdkServer.stop();
        }
    }
}
