package com.zk.chameleon.channel;

/**
 * The game's listener for account changes made by the channel.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
