/*
 * Stand-in for Tencent YSDK (the YYB sign-in and billing service), which is not served here. It
 * lets the SDK's code run; see README, "Stand-ins".
 */
package com.tencent.ysdk.module.antiaddiction.model;

/** An anti-addiction notice: type 1 a tip, type 2 a forced logout. */
public class AntiAddictRet {
    public int ret;
    public int type;
    public String title = "";
    public String content = "";
}
