/*
 * The one-argument methods log under one fixed tag; d(tag, msg) lets callers choose their own.
 */
package com.zk.xg.ysdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "UnionYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
