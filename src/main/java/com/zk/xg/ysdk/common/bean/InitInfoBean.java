/*
 * Wraps the activation reply's data object, read once in the constructor into final fields.
 */
package com.zk.xg.ysdk.common.bean;

import org.json.JSONObject;

/**
 * The SDK server's answer to activation.
 */
public class InitInfoBean {
    private final String gdt_action_id;
    private final String gdt_action_key;
    private final int login_type;

    public InitInfoBean(JSONObject data) {
        // optString and optInt turn a missing key into "" and 0, so a sparse reply still builds.
        gdt_action_id = data.optString("gdt_action_id");
        gdt_action_key = data.optString("gdt_action_key");
        login_type = data.optInt("login_type");
    }

    public String getGdt_action_id() {
        return gdt_action_id;
    }

    public String getGdt_action_key() {
        return gdt_action_key;
    }

    public int getLogin_type() {
        return login_type;
    }
}
