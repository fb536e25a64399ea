package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.zk.xg.ysdk.UnionYSDK;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** What the tests share: the server stand-in, fresh singletons, waiting, clicking. */
public final class App {

    /**
     * The server on the port of the manifest's zk_sdk_url; fresh singletons; and, as a device has
     * it, the platform's definition of the dangerous permission that the manifest asks for.
     */
    public static void fresh() throws Exception {
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        SdkServer.start(18089);
        SdkServer.payThroughYsdk = true;
        SdkServer.refuseDeductions = false;
        SdkServer.gdtActionId = null;
        SdkServer.gdtActionKey = null;
        SdkServer.orders.clear();
        SdkServer.deducted.clear();
        SdkServer.roleReports.clear();
        YSDKApi.logout();
        YSDKApi.setUserListener(null);
        YSDKApi.wxInstalled = false;
        YSDKApi.nextPayRet = null;
        YSDKApi.executedNotices.clear();
        GDTAction.actions.clear();
        Field instance = UnionYSDK.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until done holds, while the SDK server's answers come in. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean holds = done.getAsBoolean();
        for (int i = 0; i < 200 && !holds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            holds = done.getAsBoolean();
        }
        assertTrue("timed out", holds);
    }

    /** The app's meta-data as the package manager hands it out. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Clicks the view showing text in the dialog. */
    public static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
