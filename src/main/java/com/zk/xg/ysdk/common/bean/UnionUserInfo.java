/*
 * Plain holder for the login response's access token, user id and account; each setter stores its
 * argument as given.
 */
package com.zk.xg.ysdk.common.bean;

/**
 * The logged-in user, from the game's login response.
 */
public class UnionUserInfo {
    private String access_token;
    private String union_user_id;
    private String union_user_account;

    public String getAccess_token() {
        // Returns null until setAccess_token has run.
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }
}
