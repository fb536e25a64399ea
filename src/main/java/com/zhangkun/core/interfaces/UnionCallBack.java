/*
 * Delivers an async result: typed data on success, error text on failure.
 */
package com.zhangkun.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T data);

    void onFailure(String error);
}
