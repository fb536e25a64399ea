/*
 * Checks that role reports reach the local SdkServer with the expected fields, including defaults
 * for fields left empty. The test logs in through the adapter and sends a role-create report with
 * full role data. It then removes zk_server_zone from the meta-data and sends a level-up report
 * with no data, and compares each recorded request as one line of fields.
 */
package com.zk.chameleon.channel.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    @Test
    public void roleReportsReachTheServerWithEmptyFieldsDefaulted() throws Exception {
        App.fresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhangKunZKYSDKChanneAPI api = new ZhangKunZKYSDKChanneAPI();
        // Init and onLoginRsp come first; the token set here is expected back in both reports as
        // access_token.
        api.init(activity, (code, json) -> { });
        ZKChannelUserInfo user = new ZKChannelUserInfo();
        user.setAccesstoken("token-1");
        api.onLoginRsp(user);

        api.logReport(activity, InfomationType.ROLE_CREATE, new JSONObject()
                .put("role_id", "r1").put("role_name", "hero").put("role_level", "3").put("server_id", "7"));
        // Removing zk_server_zone turns server_zone from 1 in the first report into 0 in the
        // second.
        App.metaData().remove("zk_server_zone");
        api.logReport(activity, InfomationType.ROLE_LEVEL_UP, new JSONObject());
        // Polls until the server has recorded both reports.
        App.await(() -> SdkServer.roleReports.size() == 2);

        JSONObject create = SdkServer.roleReports.get(0);
        JSONObject levelUp = SdkServer.roleReports.get(1);
        assertEquals("/role/create r1 hero 3 7 unknow 0 unknow 0 1 1001 token-1 0", fields(create));
        // With an empty object every role field falls back, to 0 for ids, levels and counts and to
        // unknow for names; type is 0 for create and 1 for level-up.
        assertEquals("/role/levelup 0 unknow 0 0 unknow 0 unknow 0 0 1001 token-1 1", fields(levelUp));
    }

    /**
     * Joins the request path and twelve fields with spaces in a fixed order; opt returns null for
     * a missing field, which prints as null.
     */
    private static String fields(JSONObject report) {
        StringBuilder text = new StringBuilder(report.optString("path"));
        for (String key : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name", "vip",
                "union", "balance", "server_zone", "ogame_id", "access_token", "type"}) {
            text.append(' ').append(report.opt(key));
        }
        return text.toString();
    }
}
