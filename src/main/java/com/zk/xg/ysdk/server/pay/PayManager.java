/*
 * Process-wide holder of the current pay order; init stores it and PayWebActivity reads it back
 * when it is created.
 */
package com.zk.xg.ysdk.server.pay;

import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.common.bean.UnionUserInfo;

/**
 * Holds the order that the web pay screen is showing.
 */
public class PayManager {
    private static final PayManager instance = new PayManager();
    private PayInfo payInfo;

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier order; until the first call, getPayInfo returns null.
     */
    public void init(UnionUserInfo userInfo, PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
