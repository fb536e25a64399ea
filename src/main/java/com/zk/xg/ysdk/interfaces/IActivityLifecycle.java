/*
 * Lifecycle hooks forwarded from a host Activity; every callback except onActivityResult receives
 * the Activity it concerns.
 */
package com.zk.xg.ysdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IActivityLifecycle {
    void onCreate(Activity context, Bundle savedInstanceState);

    void onPause(Activity context);

    void onResume(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onRestart(Activity context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity context, Intent intent);
}
