/*
 * Drives the YSDK channel adapter and the UnionYSDK singleton under Robolectric, against SdkServer
 * and the YSDKApi and GDTAction classes, and checks what reaches the game. Every answer, whether
 * from the dispatcher lambda or from callBack, is appended as one string to results, and the
 * helpers wait until results holds exactly one entry. Tests build on a chain of helpers: init,
 * then loginWithQq, loginResponse and loggedIn, then pay. Server flags, the YSDK login record, GDT
 * actions, UnionYSDK.mPayUnionCallBack and the PreferenceUtil entries are static or persisted
 * state, so setUp resets them before each test.
 */
package com.zk.xg.ysdk;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.channel.ZhangKunZKYSDKChanneAPI;
import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.interfaces.ExitCallBack;
import com.zk.xg.ysdk.interfaces.UnionCallBack;
import com.zk.xg.ysdk.utils.PreferenceUtil;
import com.zk.xg.ysdk.view.AutoDialog;
import com.zk.xg.ysdk.view.PayWebActivity;
import com.zk.xg.ysdk.view.YybLoginDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import testsupport.App;

/** The YSDK union layer as the channel adapter calls it, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnionYSDKTest {
    /**
     * Built and set up, meaning created, started and resumed. JUnit makes a new test instance per
     * test, so each test gets a new activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ZhangKunZKYSDKChanneAPI api = new ZhangKunZKYSDKChanneAPI();
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Formats the code, then a space and authorize_code when json is non-null. Code 0 with
     * {"authorize_code":"abc"} gives "0 abc", and a null json gives "4". The substring(2) call
     * further down relies on a one-digit code followed by one space.
     */
    private final IDispatcherCb dispatcher = (code, json) ->
            results.add(code + (json == null ? "" : " " + json.optString("authorize_code")));
    /**
     * Used for calls made straight on UnionYSDK. onSuccess adds "ok" and onFailure adds the error
     * text, which for pay is a code such as "11".
     */
    private final UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
        @Override
        public void onSuccess(Object data) {
            results.add("ok");
        }

        @Override
        public void onFailure(String error) {
            results.add(error);
        }
    };
    /**
     * Set by the logout callback that each api.login receives. Tests check it after switching
     * accounts, after logout, and after the pay failures.
     */
    private boolean loggedOut;

    @Before
    public void setUp() throws Exception {
        // Must run before each test because the server, YSDK, GDT and singleton state is static.
        App.fresh();
    }

    private void init() throws Exception {
        api.init(activity, dispatcher);
        // init reports one code, the server's loginType as a string, so the wait ends on the first
        // answer.
        App.await(() -> results.size() == 1);
    }

    private void loginWithQq() throws Exception {
        init();
        // Cleared so the next wait counts only the login answer and not the init code.
        results.clear();
        api.login(activity, dispatcher, () -> loggedOut = true);
        // The latest dialog is the login dialog. The click runs YSDK's QQ login, which at once
        // creates a record with a random open_id.
        App.click(ShadowDialog.getLatestDialog(), "QQ登录");
        App.await(() -> results.size() == 1);
    }

    private void loginResponse() {
        ZKChannelUserInfo user = new ZKChannelUserInfo();
        user.setAccesstoken("token-1");
        user.setUserId("1");
        // Acts as the game's login response carrying token-1. Later tests show it also retries
        // deductions stored as failed.
        api.onLoginRsp(user);
    }

    private void loggedIn() throws Exception {
        loginWithQq();
        loginResponse();
        // Leaves results empty so a test's next step starts counting from zero.
        results.clear();
    }

    private static PayInfo payInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no("game-1");
        // The 600 set here reappears as the GDT PURCHASE value and as the amount PreferenceUtil
        // keeps for a failed order.
        payInfo.setTotal_charge(600);
        payInfo.setProduct_name("gems");
        return payInfo;
    }

    private static PayRet payRet(int ret, int payState, int flag) {
        PayRet payRet = new PayRet();
        payRet.ret = ret;
        payRet.payState = payState;
        payRet.flag = flag;
        return payRet;
    }

    /**
     * Calls UnionYSDK directly with callBack, so a paid result gives "ok" and a failure gives its
     * code as the error string.
     */
    private void pay() throws Exception {
        results.clear();
        UnionYSDK.getInstance().pay(activity, payInfo(), callBack);
        App.await(() -> results.size() == 1);
    }

    private static String onlyOrder() {
        // The server keys orders by its own id, so the test reads that id back here rather than
        // using "game-1".
        assertEquals(1, SdkServer.orders.size());
        return SdkServer.orders.keySet().iterator().next();
    }

    @Test
    public void initActivatesAndStartsGdtWithTheServersIds() throws Exception {
        SdkServer.gdtActionId = "gdt-id";
        SdkServer.gdtActionKey = "gdt-key";
        init();
        // results holds only the init code, which is loginType as text. The server's ids reach
        // GDTAction.init, and START_APP is logged once.
        assertEquals(singletonList(String.valueOf(SdkServer.loginType)), results);
        assertEquals("gdt-id", GDTAction.actionId);
        assertEquals(singletonList("START_APP"), GDTAction.actions);
    }

    @Test
    public void initFailsWhenTheServerCannotBeReachedOrNoLogoutCallbackIsSet() throws Exception {
        // The direct init answers before the next line with no wait, so its single result is
        // already there.
        UnionYSDK.getInstance().init(activity, callBack);
        assertEquals(1, results.size());

        SdkServer.stop();
        api.init(activity, dispatcher);
        // A wait is needed because the failure shows up only after the server call fails and the
        // looper runs. The dispatcher is never called, so results stays at 1.
        App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始化失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, results.size());
    }

    @Test
    public void loginThroughTheQqDialogGivesTheServersAuthorizeCode() throws Exception {
        init();
        results.clear();
        api.login(activity, dispatcher, () -> loggedOut = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YybLoginDialog);
        // YSDKApi.wxInstalled is false after App.fresh, so WX counts as not installed. The click
        // only shows a toast and leaves the dialog open.
        App.click(dialog, "微信登录");
        assertEquals("请先安装最新版微信", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        App.click(dialog, "QQ登录");
        App.await(() -> results.size() == 1);
        assertFalse(dialog.isShowing());
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // Drops the leading "0 " to get the authorize code, which the server maps to the open_id
        // of the record the QQ login created.
        String code = results.get(0).substring(2);
        assertEquals("0", results.get(0).substring(0, 1));
        assertEquals(record.open_id, SdkServer.authorizeCodes.get(code));
    }

    @Test
    public void cancellingTheLoginDialogAsksToExitAndContinueReopensIt() throws Exception {
        init();
        api.login(activity, dispatcher, () -> loggedOut = true);
        Dialog login = ShadowDialog.getLatestDialog();
        // Cancelling the login dialog opens an exit confirmation. Idling lets the posted dialog
        // appear.
        login.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("要退出游戏吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leaves the login dialog showing, so the player can still choose a
        // platform.
        assertTrue(login.isShowing());
    }

    @Test
    public void aStoredRecordLogsInAfterTheSwitchAccountBarUnlessSwitched() throws Exception {
        init();
        // Logging in to YSDK first leaves a stored record, so api.login shows AutoDialog instead
        // of the platform chooser.
        YSDKApi.login(ePlatform.WX);
        results.clear();
        api.login(activity, dispatcher, () -> loggedOut = true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoDialog);
        App.click(ShadowDialog.getLatestDialog(), "切换账号");
        // Advances the looper clock 1.5 s so the delayed step after the bar runs. Switching
        // answers "4", calls the logout callback and clears the record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(singletonList("4"), results);
        assertTrue(loggedOut);
        // With no record, getLoginRecord copies the default platform 0, which getEnum maps to
        // None.
        assertEquals(ePlatform.None, ePlatform.getEnum(record().platform));

        YSDKApi.login(ePlatform.QQ);
        results.clear();
        api.login(activity, dispatcher, () -> loggedOut = true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without a click, the same delay lets the stored QQ record log in, which gives "0 " plus
        // a code and dismisses the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        App.await(() -> results.size() == 1);
        assertTrue(results.get(0).startsWith("0 "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With no login, the returned record has ret 1, which later asserts use as proof of logout.
     */
    private static UserLoginRet record() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        return record;
    }

    @Test
    public void serverLoginFailureLogsOutAndReports4() throws Exception {
        init();
        // Stopped after init, so the YSDK login succeeds but the server step fails. The adapter
        // answers "4" and drops the YSDK record.
        SdkServer.stop();
        results.clear();
        api.login(activity, dispatcher, () -> loggedOut = true);
        App.click(ShadowDialog.getLatestDialog(), "QQ登录");
        App.await(() -> results.size() == 1);
        assertEquals(singletonList("4"), results);
        assertEquals(1, record().ret);
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() throws Exception {
        loginWithQq();
        api.logout(activity, dispatcher);
        // No wait is needed: logout calls the game's callback and clears the record before
        // returning.
        assertTrue(loggedOut);
        assertEquals(1, record().ret);
    }

    @Test
    public void payThroughYsdkDeductsTheOrderAndReportsThePurchase() throws Exception {
        loggedIn();
        // The first payRet argument is ret, then payState, then flag. These values mean a paid
        // result, and payThroughYsdk is true after App.fresh, so the YSDK route runs.
        YSDKApi.nextPayRet = payRet(0, 0, 0);
        api.buy(activity, "game-1", 600, "https://game.example/cb", "p1", "gems", 60, "60 gems",
                "r1", "hero", "s1", "", dispatcher);
        App.await(() -> results.size() == 1);
        assertEquals(singletonList("0"), results);
        assertTrue(SdkServer.deducted.contains(onlyOrder()));
        assertTrue(GDTAction.actions.contains("PURCHASE {\"value\":600}"));
    }

    @Test
    public void ysdkPayStatesMapToTheirCodes() throws Exception {
        loggedIn();
        // Each row is ret, payState, flag as payRet takes them. By position they map to 11, 11,
        // 12, 12, 11, 11: unknown and error states give 11, cancellation and flag 4001 give 12,
        // and flags 4002 and 3100 give 11.
        int[][] cases = {{0, -1, 0}, {0, 2, 0}, {0, 1, 0}, {1, 0, 4001}, {1, 0, 4002}, {1, 0, 3100}};
        List<String> codes = new ArrayList<>();
        for (int[] c : cases) {
            YSDKApi.nextPayRet = payRet(c[0], c[1], c[2]);
            pay();
            codes.add(results.get(0));
        }
        assertEquals(asList("11", "11", "12", "12", "11", "11"), codes);
        // At least one of these cases calls the logout callback. No case deducts an order.
        assertTrue(loggedOut);
        assertTrue(SdkServer.deducted.isEmpty());
    }

    @Test
    public void aRefusedDeductionIsKeptAndRetriedAtTheNextLogin() throws Exception {
        loggedIn();
        YSDKApi.nextPayRet = payRet(0, 0, 0);
        // YSDK reports paid, but the server refuses the deduction. The pay then fails with "13",
        // and the order id and its 600 are stored for a later retry.
        SdkServer.refuseDeductions = true;
        pay();
        assertEquals(singletonList("13"), results);
        String order = onlyOrder();
        assertEquals(Collections.singleton(order), PreferenceUtil.getStringSet(activity, "sp_order_failure"));
        assertEquals(600, PreferenceUtil.getTotalCharge(activity, order));

        ShadowToast.reset();
        loginResponse();
        // The toast count was reset, so this waits for the one toast shown by the still-refused
        // retry. The stored amount is kept.
        App.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(600, PreferenceUtil.getTotalCharge(activity, order));

        SdkServer.refuseDeductions = false;
        loginResponse();
        // Once deductions are allowed, the next login empties the stored set, deducts on the
        // server, sets the amount to 0 and logs the purchase.
        App.await(() -> PreferenceUtil.getStringSet(activity, "sp_order_failure").isEmpty());
        assertTrue(SdkServer.deducted.contains(order));
        assertEquals(0, PreferenceUtil.getTotalCharge(activity, order));
        assertTrue(GDTAction.actions.contains("PURCHASE {\"value\":600}"));
    }

    @Test
    public void anOrderTheServerDeductedBeforeIsDroppedOn201() throws Exception {
        loggedIn();
        YSDKApi.nextPayRet = payRet(0, 0, 0);
        pay();
        String order = onlyOrder();
        // Stores an order that the server already deducted, as if it had failed. Clearing GDT
        // actions means any PURCHASE seen later could only come from the retry.
        PreferenceUtil.putStringSet(activity, "sp_order_failure", Collections.singleton(order));
        PreferenceUtil.putTotalCharge(activity, order, 600);
        GDTAction.actions.clear();

        loginResponse();
        App.await(() -> PreferenceUtil.getStringSet(activity, "sp_order_failure").isEmpty());
        assertEquals(0, PreferenceUtil.getTotalCharge(activity, order));
        // The retry drops the order and zeroes its amount without reporting a purchase.
        assertTrue(GDTAction.actions.isEmpty());
    }

    @Test
    public void loginResponseWithoutStoredOrdersDeductsTheUsersOpenOrders() throws Exception {
        loggedIn();
        // The refusal keeps the order open on the server. An empty stored set is then written, so
        // the login response has no local orders to retry.
        SdkServer.refuseDeductions = true;
        YSDKApi.nextPayRet = payRet(0, 0, 0);
        pay();
        String order = onlyOrder();
        SdkServer.refuseDeductions = false;
        PreferenceUtil.putStringSet(activity, "sp_order_failure", Collections.<String>emptySet());

        loginResponse();
        // Even with the stored set empty, the login response deducts the order the server still
        // holds open.
        App.await(() -> SdkServer.deducted.contains(order));
    }

    @Test
    public void exitDialogContinuesExitsAndCannotBeCancelled() {
        final List<String> choices = new ArrayList<>();
        ExitCallBack exit = new ExitCallBack() {
            @Override
            public void onContinueGame() {
                choices.add("continue");
            }

            @Override
            public void onExitGame() {
                choices.add("exit");
            }
        };
        UnionYSDK.getInstance().exit(activity, exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling does not close this dialog, so only the two buttons decide.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // "继续游戏" calls onContinueGame and dismisses the dialog. A second exit dialog's "退出游戏"
        // calls onExitGame.
        App.click(dialog, "继续游戏");
        assertFalse(dialog.isShowing());
        UnionYSDK.getInstance().exit(activity, exit);
        App.click(ShadowDialog.getLatestDialog(), "退出游戏");
        assertEquals(asList("continue", "exit"), choices);
    }

    @Test
    public void antiAddictionTipShowsOnceAndReportsWhenConfirmed() throws Exception {
        loggedIn();
        AntiAddictRet tip = new AntiAddictRet();
        tip.type = 1;
        tip.title = "健康游戏";
        AntiAddictRet failed = new AntiAddictRet();
        failed.ret = 1;
        failed.type = 1;
        YSDKApi.antiAddictListener.onLoginLimitNotify(failed);
        // Baseline taken after the failed login notice, so the assert below counts only what the
        // two identical tips add.
        int shown = ShadowDialog.getShownDialogs().size();
        YSDKApi.antiAddictListener.onTimeLimitNotify(tip);
        YSDKApi.antiAddictListener.onTimeLimitNotify(tip);
        // Two identical time-limit tips open a single dialog, titled from the tip.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming reports the tip's execution exactly once to YSDK.
        assertEquals(singletonList(tip), YSDKApi.executedNotices);

        YSDKApi.antiAddictListener = null;
        UserLoginRet cancelled = new UserLoginRet();
        cancelled.flag = 1001;
        // A login notice with flag 1001 leaves antiAddictListener null, so a cancelled login
        // registers no anti-addiction listener.
        YSDKApi.userListener.OnLoginNotify(cancelled);
        assertNull(YSDKApi.antiAddictListener);
    }

    @Test
    public void webRouteOpensThePayPageWhoseResultReachesTheGame() throws Exception {
        loggedIn();
        // With this flag false, buy opens PayWebActivity through an intent carrying EXTRA_URL
        // instead of calling YSDK recharge.
        SdkServer.payThroughYsdk = false;
        List<String> codes = new ArrayList<>();
        final List<String> pageResults = new ArrayList<>();
        // A page paid on a screen recreated first (a turn), a page that answers unpaid, and a page left.
        for (String page : new String[]{"paid", "unpaid", "left"}) {
            results.clear();
            api.buy(activity, "game-1", 600, "https://game.example/cb", "p1", "gems", 60, "60 gems", "r1", "hero",
                    "3", 0, "0", "guild", "s-one", "s1", "", dispatcher);
            // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
            // takes intents off the queue, so the hasExtra check skips any other started activity.
            Intent[] intent = {null};
            App.await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null
                    && intent[0].hasExtra(PayWebActivity.EXTRA_URL));
            Uri url = Uri.parse(intent[0].getStringExtra(PayWebActivity.EXTRA_URL));
            assertEquals("/page/pay/", url.getPath());
            assertEquals(asList("game-1", "600", "token-1", "p1", "r1", "s1"), asList(url.getQueryParameter("out_trade_no"),
                    url.getQueryParameter("total_charge"), url.getQueryParameter("access_token"),
                    url.getQueryParameter("product_id"), url.getQueryParameter("role_id"), url.getQueryParameter("server_id")));
            // Read after buy has set the static callback. The wrapper is installed before the
            // screen is built, so each page result is recorded and then forwarded unchanged.
            final UnionCallBack<Object> adapter = UnionYSDK.mPayUnionCallBack;
            UnionYSDK.mPayUnionCallBack = new UnionCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    pageResults.add("ok");
                    adapter.onSuccess(data);
                }

                @Override
                public void onFailure(String error) {
                    pageResults.add(error);
                    adapter.onFailure(error);
                }
            };
            ActivityController<PayWebActivity> screen = Robolectric.buildActivity(PayWebActivity.class, intent[0]).setup();
            if (page.equals("paid")) {
                // Recreating rebuilds the screen. An empty pageResults shows that recreation
                // reports nothing before the bridge answers.
                screen.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(pageResults.isEmpty());
            }
            if (page.equals("left")) {
                // Leaving the page without an answer is what reaches the callback as "12".
                screen.get().finish();
            } else {
                // The WebView is the first child of the content view, and its "ZKPay" interface is
                // the PayBridge the page calls with true or false.
                WebView webView = (WebView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
                ((PayWebActivity.PayBridge) shadowOf(webView).getJavascriptInterface("ZKPay")).payResult(page.equals("paid"));
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(screen.get().isFinishing());
            }
            // Takes the screen through its remaining lifecycle before results are read, so
            // anything reported on leaving is included.
            screen.pause().stop().destroy();
            codes.addAll(results);
        }
        assertEquals(asList("ok", "11", "12"), pageResults);
        // The game sees "0" for paid and "11" for both the unpaid and the left page, although the
        // page reported "11" and "12" respectively.
        assertEquals(asList("0", "11", "11"), codes);
    }
}
