/*
 * Application subclass that adds to the ZKYYBChannelApplication lifecycle and forwards attach,
 * create and configuration changes to ThirdPluginManager. During onCreate it initializes both
 * DeviceInfo singletons and SdkInfo, then loads the channel implementation. It then registers the
 * application-wide permission helper, and only after that lets the plugins create.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.channel.ZKPermissionManager;
import com.zk.chameleon.plugin.ThirdPluginManager;
import com.zk.xg.ysdk.ZKYYBChannelApplication;

public class ChannelProxyApplication extends ZKYYBChannelApplication {
    @Override
    public void attachBaseContext(Context base) {

        // The superclass attaches the base context before the plugins receive it.
        super.attachBaseContext(base);
        ThirdPluginManager.getInstance().appAttachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //初始化设备及sdk信息
        DeviceInfo.getInstance().init(this);
        com.zhangkun.core.common.bean.DeviceInfo.getInstance().init(this);
        SdkInfo.getInstance().init(this);

        ZKChannelInterface.loadChannelImp(this);
        //创建权限管理者
        ZKPermissionManager.getSingleInstance().createPermission("application",this,null);
        ThirdPluginManager.getInstance().appCreate(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdPluginManager.getInstance().onConfigurationChanged(newConfig);
    }
}
