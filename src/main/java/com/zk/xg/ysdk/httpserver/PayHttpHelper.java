package com.zk.xg.ysdk.httpserver;

import com.zk.xg.ysdk.interfaces.UnionCallBack;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Payment requests to the SDK server.
 */
public class PayHttpHelper {
    private static final PayHttpHelper instance = new PayHttpHelper();
    /** Hands the deduction's answer on as it is. */
    private static final Function<JSONObject, Object> ANSWER_DATA = new Function<JSONObject, Object>() {
        @Override
        public Object apply(JSONObject data) {
            return data;
        }
    };

    public static PayHttpHelper getInstance() {
        return instance;
    }

    /** The pay route: true pays through YSDK, false on the web pay page. */
    public void yybPurchase(Map<String, Object> map, UnionCallBack<Boolean> callBack) {
        HttpHelper.post("pay/purchase", map, callBack, new Function<JSONObject, Boolean>() {
            @Override
            public Boolean apply(JSONObject data) {
                return data.optBoolean("ysdk");
            }
        });
    }

    /** Places the order; success carries the server's order number. */
    public void yybPayOrder(Map<String, Object> map, UnionCallBack<Object> callBack) {
        HttpHelper.post("pay/order", map, callBack, new Function<JSONObject, Object>() {
            @Override
            public Object apply(JSONObject data) {
                return data.optString("order_no");
            }
        });
    }

    /** Deducts the YSDK balance for an order; a failure carries the server's code ("201": done before). */
    public void yybPayDeductCoin(Map<String, Object> map, UnionCallBack<Object> callBack) {
        HttpHelper.post("pay/deduct", map, callBack, ANSWER_DATA);
    }

    /** The catch-up deduction without an order; its answer is not wanted. */
    public void yybPayDeductCoin(Map<String, Object> map) {
        HttpHelper.post("pay/deduct", map, null, ANSWER_DATA);
    }
}
