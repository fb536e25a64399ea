/*
 * Generic result callback: onSuccess carries typed data, onFailure carries an error string.
 */
package com.zk.xg.ysdk.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T data);

    void onFailure(String error);
}
