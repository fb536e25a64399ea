/*
 * Holds one game role's values, set field by field, and flattens them into the parameter map that
 * RoleManager merges into its role report requests; toString prints that same map.
 */
package com.zhangkun.core.common.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A game role as the role reports send it.
 */
public class RoleInfo {
    private String role_id_s;
    private long roleID;
    private String roleName;
    private int roleLevel;
    private long serverID;
    private String serverName;
    private String vipLevel;
    private String groupName;
    private String gameCoin;
    private long role_cts;
    private String server_zone;
    private int type;

    public String getRole_id_s() {
        return role_id_s;
    }

    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
    }

    public long getRoleID() {
        return roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setRole_cts(long role_cts) {
        this.role_cts = role_cts;
    }

    public void setServer_zone(String server_zone) {
        this.server_zone = server_zone;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The fields under the names the SDK server reads.
     */
    public Map<String, Object> toMap() {
        // A fresh HashMap is built on each call, so changes to it never touch the role; unset text
        // fields go in as null values, unset numbers as 0, and key order is not fixed.
        Map<String, Object> map = new HashMap<>();
        // The text id role_id_s is what goes out as "role_id"; the numeric roleID is never put
        // here, and since nothing in this class assigns it, getRoleID returns 0.
        map.put("role_id", role_id_s);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("server_id", serverID);
        map.put("server_name", serverName);
        map.put("vip", vipLevel);
        map.put("union", groupName);
        map.put("balance", gameCoin);
        // role_cts goes out unchanged under "create_time"; no unit conversion happens here.
        map.put("create_time", role_cts);
        map.put("server_zone", server_zone);
        map.put("type", type);
        return map;
    }

    @Override
    public String toString() {
        // Prints as "RoleInfo" followed by the map's own form, for example RoleInfo{role_level=3,
        // ...}.
        return "RoleInfo" + toMap();
    }
}
