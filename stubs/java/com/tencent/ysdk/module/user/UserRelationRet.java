/*
 * Stand-in for Tencent YSDK (the YYB sign-in and billing service), which is not served here. It
 * lets the SDK's code run; see README, "Stand-ins".
 */
package com.tencent.ysdk.module.user;

import java.util.List;

public class UserRelationRet {
    public List<Object> persons;
}
