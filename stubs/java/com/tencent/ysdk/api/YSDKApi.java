/*
 * Stand-in for Tencent YSDK (the YYB sign-in and billing service), which is not served here. It
 * lets the SDK's code run; see README, "Stand-ins". Login answers at once through the UserListener
 * with a new open id and keeps the record until logout. Recharge answers unpaid unless a test sets
 * nextPayRet. WX counts as not installed unless a test sets wxInstalled. Anti-addiction notices
 * come only when a test sends one through antiAddictListener, failed login notices only through
 * userListener. Lifecycle calls do nothing.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    public static boolean wxInstalled;
    public static PayRet nextPayRet;
    public static AntiAddictListener antiAddictListener;
    public static final List<AntiAddictRet> executedNotices = new ArrayList<>();
    public static UserListener userListener;
    private static UserLoginRet record;

    public static void init() {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void login(ePlatform platform) {
        record = new UserLoginRet();
        record.platform = platform.val();
        record.open_id = UUID.randomUUID().toString().replace("-", "");
        record.pf = "yyb-" + platform.name().toLowerCase();
        record.pf_key = UUID.randomUUID().toString();
        record.payToken = UUID.randomUUID().toString();
        record.accessToken = UUID.randomUUID().toString();
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    /** Without a record: ret 1, flag -1. */
    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet from = record == null ? new UserLoginRet() : record;
        ret.ret = record == null ? 1 : 0;
        ret.flag = record == null ? -1 : 0;
        ret.platform = from.platform;
        ret.open_id = from.open_id;
        ret.pf = from.pf;
        ret.pf_key = from.pf_key;
        ret.payToken = from.payToken;
        ret.accessToken = from.accessToken;
    }

    public static void logout() {
        record = null;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return platform != ePlatform.WX || wxInstalled;
    }

    /** Without a login the answer is flag 3100; with one, nextPayRet, or else cancelled (payState 1). */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, PayListener listener) {
        PayRet ret = nextPayRet;
        if (record == null) {
            ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
        } else if (ret == null) {
            ret = new PayRet();
            ret.payState = 1;
        }
        listener.OnPayNotify(ret);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        executedNotices.add(ret);
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
