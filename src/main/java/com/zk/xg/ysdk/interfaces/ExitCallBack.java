/*
 * Callback with one method for each of the two answers to an exit request.
 */
package com.zk.xg.ysdk.interfaces;

public interface ExitCallBack {
    void onContinueGame();

    void onExitGame();
}
