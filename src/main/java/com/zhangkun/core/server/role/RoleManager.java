/*
 * Sends role events to the SDK server: both public methods share report and differ only in the
 * path, role/create for login and role/levelup for level-up.
 */
package com.zhangkun.core.server.role;

import com.zhangkun.core.common.bean.DeviceInfo;
import com.zhangkun.core.common.bean.RoleInfo;
import com.zhangkun.core.interfaces.UnionCallBack;
import com.zk.xg.ysdk.httpserver.HttpHelper;
import com.zk.xg.ysdk.utils.ServiceInfo;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Role reports to the SDK server; success is Boolean.TRUE.
 */
public class RoleManager {

    public void reportRoleLoginInfo(String accessToken, int ogameId, RoleInfo roleInfo, UnionCallBack<Boolean> callBack) {
        report("role/create", accessToken, ogameId, roleInfo, callBack);
    }

    public void reportRoleLevelUp(String accessToken, int ogameId, RoleInfo roleInfo, UnionCallBack<Boolean> callBack) {
        report("role/levelup", accessToken, ogameId, roleInfo, callBack);
    }

    private void report(String path, String accessToken, int ogameId, RoleInfo roleInfo, final UnionCallBack<Boolean> callBack) {
        // Parameters are layered in order: public parameters, then the role's fields, then token,
        // game id and device id, so a later key replaces an earlier one of the same name.
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.putAll(roleInfo.toMap());
        map.put("access_token", accessToken);
        map.put("ogame_id", ogameId);
        map.put("device_id", DeviceInfo.getInstance().getDeviceId());
        // Signing runs after every parameter is in place, so the signature covers all of them; the
        // ysdk callback's results are only relayed to the core one.
        HttpHelper.post(path, ServiceInfo.putSign(map), new com.zk.xg.ysdk.interfaces.UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        }, new Function<JSONObject, Boolean>() {
            @Override
            public Boolean apply(JSONObject data) {
                // The response body is ignored: any reply that reaches the converter counts as
                // success, Boolean.TRUE.
                return Boolean.TRUE;
            }
        });
    }
}
