package com.zk.chameleon.channel;

import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    /**
     * The login result the game receives: the channel's authorize code under "authorize_code".
     */
    public static JSONObject makeLoginResponse(String authorizeCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("authorize_code", authorizeCode);
        } catch (JSONException e) {
            LogUtil.e("makeLoginResponse: " + e.getMessage());
        }
        return json;
    }
}
