package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * Result of a channel call: a result code and an optional JSON payload.
 */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject jsonObject);
}
