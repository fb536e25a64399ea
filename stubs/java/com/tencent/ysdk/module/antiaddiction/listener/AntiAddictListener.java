/*
 * Stand-in for Tencent YSDK (the YYB sign-in and billing service), which is not served here. It
 * lets the SDK's code run; see README, "Stand-ins".
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
