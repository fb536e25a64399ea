/*
 * Each call answers through a callback: start-up, login, logout, pay and exit, plus registering a
 * logout listener and taking a login result.
 */
package com.zk.xg.ysdk.interfaces;

import android.content.Context;

import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.common.bean.UnionUserInfo;
import com.zk.xg.ysdk.server.login.LoginResponse;

/**
 * The YSDK union layer as the channel adapter calls it.
 */
public interface IUnionYSdk {
    void init(Context context, UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    /**
     * Varargs callback, so callers may pass none, one or several.
     */
    void logout(Context context, UnionCallBack... unionCallBack);

    void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void setLogoutCallBack(UnionCallBack unionCallBack);

    void onLoginRsp(Context context, UnionUserInfo userInfo);
}
