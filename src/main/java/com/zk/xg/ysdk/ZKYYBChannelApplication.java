/*
 * Application subclass that only runs the base Application start-up.
 */
package com.zk.xg.ysdk;

import android.app.Application;

public class ZKYYBChannelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
