/*
 * Keeps the authorization code read from login's answer data.
 */
package com.zk.xg.ysdk.server.login;

import org.json.JSONObject;

/**
 * The SDK server's answer to login.
 */
public class LoginResponse {
    private final String authorizeCode;

    public LoginResponse(JSONObject data) {
        // optString gives an empty string, not null, when authorize_code is missing.
        authorizeCode = data.optString("authorize_code");
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }
}
