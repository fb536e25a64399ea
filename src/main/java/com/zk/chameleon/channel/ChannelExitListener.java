package com.zk.chameleon.channel;

/**
 * Holds the game's exit callback for ChannelExitCallback.
 */
class ChannelExitListener {
    final ZKChannelUnionCallBack zkChannelUnionCallBack;

    ChannelExitListener(ZKChannelUnionCallBack zkChannelUnionCallBack) {
        this.zkChannelUnionCallBack = zkChannelUnionCallBack;
    }
}
