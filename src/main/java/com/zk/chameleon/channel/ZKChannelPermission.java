package com.zk.chameleon.channel;

import android.app.Activity;

import com.zk.chameleon.channel.channel.ZKPermissionManager;

/**
 * Asks for the manifest's permissions through the helper registered under a key, then runs the
 * caller's task.
 */
public class ZKChannelPermission {

    public static final int REQUEST_CODE = 2020;

    public interface CallBackTask {
        void doTask(int flag);
    }

    /**
     * An unregistered key falls back to the "application" helper that the app registers at start.
     */
    public static void requestPermission(Activity activity, CallBackTask task, String key) {
        ZKPermissionManager.getSingleInstance().getPermissiom(key).requestPermissions(REQUEST_CODE, "");
        task.doTask(REQUEST_CODE);
    }
}
