/*
 * Robolectric tests of permission requests: channel init must ask for the manifest's dangerous
 * permissions, and a permission already granted must be reported to the listener without any
 * system request.
 */
package com.welrilio.permission;

import static android.Manifest.permission.READ_PHONE_STATE;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zk.chameleon.channel.channel.ZhangKunZKYSDKChanneAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * Built when the test instance is created, so before setUp calls App.fresh.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        App.fresh();
    }

    @Test
    public void channelInitAsksForTheManifestsDangerousPermissions() {
        // The init callback ignores the result; only the permission request that init leaves
        // behind is checked.
        new ZhangKunZKYSDKChanneAPI().init(activity, (code, json) -> { });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2019, request.requestCode);
        // Exactly one permission is expected, so any other dangerous permission added to the
        // manifest fails this assertion.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void aGrantedPermissionIsReportedAndNotAsked() {
        // Granting first means the util should find nothing left to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        final List<String> granted = new ArrayList<>();
        PermissionUtil util = new PermissionUtil.Builder().with(activity).setListener(new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                granted.add(requestCode + " " + permission);
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {
                granted.add("denied " + permission);
            }
        }).strategy(RequestStrategy.ONCSPASS).build();
        util.requestPermissions(7, "");
        // Exactly one callback, the grant with code 7; a denial would add a "denied" entry and
        // break the equality.
        assertEquals(singletonList("7 " + READ_PHONE_STATE), granted);
        // No system request was made, because the permission was already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
