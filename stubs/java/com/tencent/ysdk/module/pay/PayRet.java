/*
 * Stand-in for Tencent YSDK (the YYB sign-in and billing service), which is not served here. It
 * lets the SDK's code run; see README, "Stand-ins".
 */
package com.tencent.ysdk.module.pay;

/** ret 0: the pay ran and payState tells how (-1 unknown, 0 paid, 1 cancelled, 2 error); else flag tells why not. */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + "}";
    }
}
