/*
 * Turns a channel exit result code into calls on the listener's zkChannelUnionCallBack: 1 reports
 * a "continue game" failure, -1 reports a failure asking the game to show its own exit dialog, and
 * 0 reports success. Any other code is ignored.
 */
package com.zk.chameleon.channel;

import android.util.Log;

import com.zk.chameleon.plugin.ThirdPluginManager;

import org.json.JSONObject;

class ChannelExitCallback implements IDispatcherCb {
	final ChannelExitListener listener;

	ChannelExitCallback(ChannelExitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFinished(int code, JSONObject jsonObject) {
		switch (code){
			case 1:
				Log.d("UnionSDK","channel exit fail");
				listener.zkChannelUnionCallBack.onFailure(1,"继续游戏");
				break;
			case 0:
				Log.d("UnionSDK","channel exit success");
				listener.zkChannelUnionCallBack.onSuccess(0);
				// Success is delivered to the game first, and only then is exit passed on to the
				// third-party plugins.
				ThirdPluginManager.getInstance().exit(ZKChannelInterface.context,listener.zkChannelUnionCallBack);
				break;
			case -1:
				Log.d("UnionSDK","alert cp exit");
				listener.zkChannelUnionCallBack.onFailure(-1,"游戏退出框");
				break;
		}
	}
}
