/*
 * Shows short toasts, either directly on the calling thread or by posting them to the main thread.
 */
package com.zk.xg.ysdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtil {

    /**
     * Must run on a thread with a Looper; callers elsewhere use showShortToastOnUiThread.
     */
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** For callers off the main thread: the toast is posted to it. */
    public static void showShortToastOnUiThread(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }
}
