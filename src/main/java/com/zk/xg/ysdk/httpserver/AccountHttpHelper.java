package com.zk.xg.ysdk.httpserver;

import android.content.Context;

import com.zk.xg.ysdk.common.bean.InitInfoBean;
import com.zk.xg.ysdk.interfaces.UnionCallBack;
import com.zk.xg.ysdk.server.login.LoginResponse;

import java.util.Map;

/**
 * Activation and login at the SDK server.
 */
public class AccountHttpHelper {
    private static final AccountHttpHelper instance = new AccountHttpHelper();

    public static AccountHttpHelper getInstance() {
        return instance;
    }

    public void activate(Map<String, Object> map, UnionCallBack<InitInfoBean> callBack) {
        HttpHelper.post("account/activate", map, callBack, InitInfoBean::new);
    }

    public void login(Context context, Map<String, Object> map, UnionCallBack<LoginResponse> callBack) {
        HttpHelper.post("account/login", map, callBack, LoginResponse::new);
    }
}
