/*
 * Game-facing result: typed data, or an error code with message.
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
