/*
 * Plain holder for the confirmed user's id, account and access token; there are no checks, and
 * every field stays null until its setter runs.
 */
package com.zk.chameleon.channel;

/**
 * The user the game's server confirmed, handed back to the channel through onLoginRsp.
 */
public class ZKChannelUserInfo {
    private String userId;
    private String userAccount;
    /**
     * The token name keeps its lowercase form in the getter and setter: getAccesstoken,
     * setAccesstoken.
     */
    private String accesstoken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }
}
