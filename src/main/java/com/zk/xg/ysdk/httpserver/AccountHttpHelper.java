/*
 * Posts activation and login requests to the SDK server through HttpHelper from one shared
 * instance, each with a converter that turns the reply's JSON into the typed result the callback
 * expects.
 */
package com.zk.xg.ysdk.httpserver;

import android.content.Context;

import com.zk.xg.ysdk.common.bean.InitInfoBean;
import com.zk.xg.ysdk.interfaces.UnionCallBack;
import com.zk.xg.ysdk.server.login.LoginResponse;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Activation and login at the SDK server.
 */
public class AccountHttpHelper {
    private static final AccountHttpHelper instance = new AccountHttpHelper();

    public static AccountHttpHelper getInstance() {
        return instance;
    }

    public void activate(Map<String, Object> map, UnionCallBack<InitInfoBean> callBack) {
        // The map is posted as given; unlike RoleManager's reports, no public parameters or
        // signature are added here.
        HttpHelper.post("account/activate", map, callBack, new Function<JSONObject, InitInfoBean>() {
            @Override
            public InitInfoBean apply(JSONObject data) {
                return new InitInfoBean(data);
            }
        });
    }

    public void login(Context context, Map<String, Object> map, UnionCallBack<LoginResponse> callBack) {
        HttpHelper.post("account/login", map, callBack, new Function<JSONObject, LoginResponse>() {
            @Override
            public LoginResponse apply(JSONObject data) {
                // LoginResponse is built straight from the JSON data HttpHelper hands the
                // converter.
                return new LoginResponse(data);
            }
        });
    }
}
