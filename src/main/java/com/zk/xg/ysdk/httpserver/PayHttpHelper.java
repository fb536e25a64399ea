package com.zk.xg.ysdk.httpserver;

import com.zk.xg.ysdk.interfaces.UnionCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * Payment requests to the SDK server.
 */
public class PayHttpHelper {
    private static final PayHttpHelper instance = new PayHttpHelper();

    public static PayHttpHelper getInstance() {
        return instance;
    }

    /** The pay route: true pays through YSDK, false on the web pay page. */
    public void yybPurchase(Map<String, Object> map, UnionCallBack<Boolean> callBack) {
        HttpHelper.post("pay/purchase", map, callBack, data -> data.optBoolean("ysdk"));
    }

    /** Places the order; success carries the server's order number. */
    public void yybPayOrder(Map<String, Object> map, UnionCallBack<Object> callBack) {
        HttpHelper.post("pay/order", map, callBack, data -> data.optString("order_no"));
    }

    /** Deducts the YSDK balance for an order; a failure carries the server's code ("201": done before). */
    public void yybPayDeductCoin(Map<String, Object> map, UnionCallBack<Object> callBack) {
        HttpHelper.post("pay/deduct", map, callBack, data -> data);
    }

    /** The catch-up deduction without an order; its answer is not wanted. */
    public void yybPayDeductCoin(Map<String, Object> map) {
        HttpHelper.post("pay/deduct", map, null, (JSONObject data) -> data);
    }
}
