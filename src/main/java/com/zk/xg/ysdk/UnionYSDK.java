/*
 * Wraps YSDK behind the IUnionYSdk interface, adding a backend account and payment service. init
 * reports an activation to the backend and, if the reply holds ad keys, starts GDTAction. login
 * either reuses a stored QQ or WX login record or shows a platform chooser, then trades the YSDK
 * open id for a backend LoginResponse. pay asks the backend whether to use the YSDK recharge or a
 * web pay page; after a YSDK recharge, a deduct-coin request settles the order, and orders whose
 * deduct call failed are kept in preferences under "sp_order_failure" for a later retry. The
 * singleton holds state shared across these calls: mUserInfo, set by onLoginRsp and read by every
 * payment request; the logout callback, which setLogoutCallBack must set before init; and the
 * login dialogs. The host Activity must forward its lifecycle calls, which go on to YSDKApi.
 */
package com.zk.xg.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zk.xg.ysdk.common.bean.DeviceInfo;
import com.zk.xg.ysdk.common.bean.InitInfoBean;
import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.common.bean.SdkInfo;
import com.zk.xg.ysdk.common.bean.UnionUserInfo;
import com.zk.xg.ysdk.httpserver.AccountHttpHelper;
import com.zk.xg.ysdk.httpserver.PayHttpHelper;
import com.zk.xg.ysdk.interfaces.ExitCallBack;
import com.zk.xg.ysdk.interfaces.IActivityLifecycle;
import com.zk.xg.ysdk.interfaces.IUnionYSdk;
import com.zk.xg.ysdk.interfaces.UnionCallBack;
import com.zk.xg.ysdk.server.login.LoginResponse;
import com.zk.xg.ysdk.server.pay.PayManager;
import com.zk.xg.ysdk.utils.InvokeUi;
import com.zk.xg.ysdk.utils.LogUtil;
import com.zk.xg.ysdk.utils.PreferenceUtil;
import com.zk.xg.ysdk.utils.ServiceInfo;
import com.zk.xg.ysdk.utils.TimeUtil;
import com.zk.xg.ysdk.utils.UiUtil;
import com.zk.xg.ysdk.view.AutoDialog;
import com.zk.xg.ysdk.view.ExitDialog;
import com.zk.xg.ysdk.view.YybLoginDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionYSDK implements IUnionYSdk, IActivityLifecycle {

    /**
     * Created on the first getInstance call, so every field below is shared by all callers for the
     * life of the process.
     */
    private static UnionYSDK sInstance;
    /**
     * Set by init and again by onCreate. reportAntiAddict builds its AlertDialogs on this context,
     * so it must be an Activity when anti-addiction notices arrive.
     */
    private Context mContext;

    // 用户登录成功后的个人信息
    private UnionUserInfo mUserInfo;

    // 支付回调
    public static UnionCallBack mPayUnionCallBack;

    // 注销回调
    private UnionCallBack mLogoutUnionCallBack;
    /**
     * Non-null only while a chooser built by login exists. login builds a new chooser only when
     * this is null, and the QQ and WX buttons clear it before calling YSDKApi.login. That lets a
     * later login call build a fresh chooser.
     */
    private YybLoginDialog mYybLoginDialog;
    /**
     * The auto-login dialog from unionSDKLogin. The backend login result dismisses it on both
     * success and failure.
     */
    private AutoDialog autoDialog;

    /**
     * Private, so the only instance is the one getInstance hands out.
     */
    private UnionYSDK() {
    }

    public static UnionYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionYSDK();
        }
        return sInstance;
    }

    /**
     * 初始化：激活上报，并按返回参数初始化广点通
     */
    @Override
    public void init(final Context context, final UnionCallBack unionCallBack) {

        // Kept for later dialogs. SdkInfo and DeviceInfo are set up before the checks because the
        // activation map below reads the app id, channel, version code, IMEI and extra data from
        // them.
        mContext = context;

        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);

        // A missing callback or context throws instead of reporting through the callback, since a
        // null callback could not receive a failure.
        if (unionCallBack == null || context == null) {
            String errorMsg = "UnionYSDK init fail,UnionCallBack or context can not be null";
            throw new RuntimeException(errorMsg);
        }

        // Enforces call order: logout calls mLogoutUnionCallBack with no null check, so init
        // refuses to go on without it. It reports the failure through the init callback and sends
        // no activation request.
        if (mLogoutUnionCallBack == null) {
            String errorMsg = "UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用";
            LogUtil.e(errorMsg);
            unionCallBack.onFailure(errorMsg);
            return;
        }

        // Activation report body. Numbers are sent as strings, so a version code of 12 becomes
        // "12"; "action_type" and "os" are fixed.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("app_id", SdkInfo.getInstance().getAppId());
        dataMap.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        dataMap.put("action_type", "active");
        dataMap.put("time", TimeUtil.unixTimeString());
        dataMap.put("extra", DeviceInfo.getInstance().getExtraData());
        dataMap.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
        dataMap.put("os", "1");
        dataMap.put("clientid", DeviceInfo.getInstance().getIMEI());

        // YSDK is initialised before the activation request is sent, whatever that request's
        // outcome.
        YSDKApi.init();

        // On success the init callback receives the server's login type. On failure it receives
        // nothing; the player sees the blocking dialog from showInitFailedDialog instead.
        AccountHttpHelper.getInstance().activate(dataMap, new UnionCallBack<InitInfoBean>() {
            @Override
            public void onSuccess(InitInfoBean initInfoBean) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String gdt_action_id = initInfoBean.getGdt_action_id();
                        String gdt_action_key = initInfoBean.getGdt_action_key();
                        // GDTAction starts only when both the id and the key are non-empty. A null
                        // or empty value skips ad tracking, and init still succeeds.
                        if (!TextUtils.isEmpty(gdt_action_id) && !TextUtils.isEmpty(gdt_action_key)) {
                            GDTAction.init(context, gdt_action_id, gdt_action_key);
                            GDTAction.logAction("START_APP");
                        }
                    }
                });


                // Runs on the activate callback's own thread, so it can fire before the posted
                // GDTAction block has run.
                unionCallBack.onSuccess(initInfoBean.getLogin_type());
            }

            @Override
            public void onFailure(String code) {
                // The failure code is not passed on.
                showInitFailedDialog(context);
            }
        });


    }

    /**
     * Non-cancelable dialog whose only button finishes the Activity, so after a failed init the
     * player can only leave. The cast needs an Activity context.
     */
    private void showInitFailedDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ((Activity) context).finish();
            }
        }).setMessage("初始化失败").create().show();
    }

    @Override
    public void login(final Context context, final UnionCallBack<LoginResponse> unionCallBack) {

        // Set first, so both the stored-record path and a fresh YSDKApi.login deliver their
        // results to a listener bound to this call's context and callback.
        YSDKApi.setUserListener(new YSDKLoginCallback(context, unionCallBack));
        // getPlatform returns QQ or WX only when a stored login record has flag 0. In that case
        // the login is automatic: unionSDKLogin runs with isFirstLogin false, which shows
        // AutoDialog and waits 1500 ms.
        if (getPlatform() == ePlatform.QQ || getPlatform() == ePlatform.WX) {
            // The record is read again because getPlatform does not return the record it fetched.
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            unionSDKLogin(context, false, ret, unionCallBack);

        } else {

            // The chooser is built only when none exists, so repeated login calls while it is open
            // do not stack dialogs.
            if (mYybLoginDialog == null) {
                mYybLoginDialog = new YybLoginDialog.Builder(context)
                        .setQqLoginListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mYybLoginDialog = null;
                                YSDKApi.login(ePlatform.QQ);
                            }
                        })
                        .setWxLoginListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The WX button first checks that the WX app is installed. If it
                                // is missing, the chooser stays open and only a toast is shown.
                                if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                                    UiUtil.showShortToast(context, "请先安装最新版微信");
                                } else {
                                    dialog.dismiss();
                                    mYybLoginDialog = null;
                                    YSDKApi.login(ePlatform.WX);
                                }
                            }
                        })
                        .setCancelable(true)
                        .create();
                // Confirmation shown when the chooser is cancelled. The negative button ends the
                // process with System.exit(0); the positive one shows the chooser again.
                final AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage("要退出游戏吗？")
                        .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mYybLoginDialog.show();
                            }
                        })
                        .setCancelable(false)
                        .create();

                // The chooser is cancelable, so Back or an outside touch ends up here. That routes
                // to the exit confirmation instead of leaving the game without a login.
                mYybLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        alertDialog.show();
                    }
                });
                mYybLoginDialog.show();
            }
        }

    }

    /**
     * 退出，切换账号需要退出当前用户
     */
    @Override
    public void logout(Context context, UnionCallBack... unionCallBack) {

        // Clearing mUserInfo matters for the next login: OnLoginNotify starts a backend login on
        // flag 0 only while mUserInfo is null.
        if (mUserInfo != null) {
            mUserInfo = null;
        }
        YSDKApi.logout();
        // The result goes to the callback registered with setLogoutCallBack, not to the callbacks
        // passed in.
        mLogoutUnionCallBack.onSuccess(null);
    }

    /**
     * 支付
     */
    @Override
    public void pay(final Context context, final PayInfo payInfo, final UnionCallBack unionCallBack) {

        mPayUnionCallBack = unionCallBack;

        // Purchase-route query. ServiceInfo.putSign returns the map that is actually sent, which
        // is why it is reassigned.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", SdkInfo.getInstance().getAppId());
        map.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
        map.put("time", TimeUtil.unixTimeString());
        // Reads mUserInfo, so onLoginRsp must have run before pay.
        map.put("access_token", mUserInfo.getAccess_token());
        map.put("total_charge", payInfo.getTotal_charge());
        map = ServiceInfo.putSign(map);

        PayHttpHelper.getInstance().yybPurchase(map, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The server's boolean picks the route: true starts the YSDK recharge flow, false
                // opens the web pay page.
                if (data) {
                    // 应用宝支付
                    yybPayOrder(context, payInfo, unionCallBack);
                    return;
                }

                // 网页支付
                PayManager.getInstance().init(mUserInfo, payInfo);
                InvokeUi.invokePay(context, mUserInfo, payInfo, "https://upload.sdk-host.example/page/pay/");
            }

            @Override
            public void onFailure(String code) {
                // In this branch the failure only appears as a toast; the pay callback is not
                // called.
                UiUtil.showShortToastOnUiThread(context, code);
            }
        });
    }

    @Override
    public void exit(final Context context, final ExitCallBack exitCallBack) {

        // The exit button calls onExitGame without dismissing the dialog. The continue button
        // dismisses it first and then calls onContinueGame.
        final ExitDialog exitDialog = new ExitDialog.Builder(context)
                .setExitGameListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onExitGame();
                    }
                })
                .setContinueGameListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitCallBack.onContinueGame();
                    }
                })
                .setCancelable(true).create();
        // A cancel immediately shows the dialog again, so Back or an outside touch cannot close
        // it; only the two buttons decide.
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                exitDialog.show();
            }
        });
        exitDialog.show();
    }

    @Override
    public void setLogoutCallBack(final UnionCallBack unionCallBack) {

        // Null is rejected with a RuntimeException, because logout and init both depend on this
        // callback being present.
        if (unionCallBack == null) {
            String errorMsg = "UnionYSDK logout fail,UnionCallBack can not be null";
            throw new RuntimeException(errorMsg);
        }

        mLogoutUnionCallBack = unionCallBack;
    }

    @Override
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        // After storing the user, this starts the background retry with isOrder false. Pending
        // failed orders are retried; if there are none, the login-time make-up request is sent
        // instead.
        mUserInfo = userInfo;
        yybPayDeductCoinFailureRetry(context, false);
    }

    /************************************************** 生命周期 **********************************************************/

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        // Replaces the init context with the Activity. The launch intent is passed to YSDK here,
        // and onNewIntent forwards later ones.
        mContext = context;
        YSDKApi.onCreate(context);
        YSDKApi.handleIntent(context.getIntent());
        YSDKApi.setBuglyListener(new YSDKBuglyCallback());
    }

    @Override
    public void onPause(Activity context) {
        YSDKApi.onPause(context);
    }

    @Override
    public void onResume(Activity context) {
        YSDKApi.onResume(context);
    }

    @Override
    public void onStop(Activity context) {
        YSDKApi.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        YSDKApi.onDestroy(context);
        // Also ends the anti-addiction timing that OnLoginNotify starts on a successful login.
        YSDKApi.setAntiAddictGameEnd();
    }

    @Override
    public void onRestart(Activity context) {
        YSDKApi.onRestart(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    /************************************************** 生命周期 **********************************************************/


    /************************************************** 私有方法 **********************************************************/

    private ePlatform getPlatform() {
        // Reads a fresh login record on every call. It returns None unless the record's flag is 0;
        // otherwise it maps the record's int platform through ePlatform.getEnum.
        ePlatform nowPlatform = ePlatform.None;
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        if (loginRet.flag == 0) {
            nowPlatform = ePlatform.getEnum(loginRet.platform);
        }
        return nowPlatform;
    }

    /**
     * 应用宝支付订单
     *
     * @param payInfo
     * @param unionCallBack
     */
    private void yybPayOrder(final Context context, final PayInfo payInfo, final UnionCallBack unionCallBack) {

        // Starts the background retry with isOrder true: earlier failed orders are retried, but
        // the login make-up request is skipped. It runs on its own thread, alongside the order
        // request below.
        yybPayDeductCoinFailureRetry(context, true);

        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", mUserInfo.getAccess_token());
        map = ServiceInfo.putSign(map);

        // TreeMap keeps the order fields sorted by key, for example callback_url before
        // currency_code. Numeric fields are turned into strings first.
        Map<String, String> mapOrder = new TreeMap<>();
        mapOrder.put("out_trade_no", payInfo.getOutTradeNo());
        mapOrder.put("callback_url", payInfo.getAsync_callback_url());
        mapOrder.put("product_amount", String.valueOf(payInfo.getProduct_amount()));
        mapOrder.put("product_desc", payInfo.getProduct_desc());
        mapOrder.put("product_id", payInfo.getProduct_id());
        mapOrder.put("product_name", payInfo.getProduct_name());
        mapOrder.put("rate", String.valueOf(payInfo.getRate()));
        mapOrder.put("role_id", payInfo.getRole_id());
        mapOrder.put("role_name", payInfo.getRole_name());
        mapOrder.put("total_charge", String.valueOf(payInfo.getTotal_charge()));
        mapOrder.put("currency_code", payInfo.getCurrency_code());
        mapOrder.put("server_id", payInfo.getServer_id());
        mapOrder.put("pay_type", payInfo.getPay_type() + "");
        map.put("order", mapOrder);

        PayHttpHelper.getInstance().yybPayOrder(map, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Integer division by 10. A total_charge of 995 gives "99" and 60 gives "6"; this
                // string is the amount passed to YSDKApi.recharge.
                String num = (payInfo.getTotal_charge() / 10) + "";

                // The order number the server returns. It is passed to recharge and kept in
                // YSDKPayCallback, so the later deduct call targets the same order.
                String order_no = String.valueOf(data);
                YSDKApi.recharge("1", num, false, null,
                        order_no, new YSDKPayCallback(context, order_no, payInfo.getTotal_charge(), unionCallBack));
            }

            @Override
            public void onFailure(String code) {
                UiUtil.showShortToastOnUiThread(context, code);
            }
        });
    }

    /**
     * 校验扣除余额
     *
     * @param context
     * @param order_no
     * @param totalCharge
     * @param unionCallBack
     */
    private void yybPayDeductCoin(final Context context, final String order_no, final int totalCharge, final UnionCallBack unionCallBack) {
        // Builds the deduct request from the current YSDK login record plus the backend access
        // token and the order number.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", mUserInfo.getAccess_token());
        map.put("order_no", order_no);
        map = ServiceInfo.putSign(map);

        Map<String, Object> channel = new HashMap<>();
        channel.put("openid", ret.open_id);
        channel.put("pf", ret.pf);
        channel.put("pfkey", ret.pf_key);
        channel.put("pay_token", ret.getPayToken());

        // QQ sends the pay token as openkey, and WX sends the access token. Any other platform
        // gets none of appid, session_id, session_type or openkey. getPlatform reads the login
        // record again for each check.
        if (getPlatform() == ePlatform.QQ) {
            channel.put("appid", SdkInfo.getInstance().getYYBAppId());
            channel.put("session_id", "openid");
            channel.put("session_type", "kp_actoken");
            channel.put("openkey", ret.getPayToken());

        } else if (getPlatform() == ePlatform.WX) {
            channel.put("appid", SdkInfo.getInstance().getYYBAppId());
            channel.put("session_id", "hy_gameid");
            channel.put("session_type", "wc_actoken");
            channel.put("openkey", ret.getAccessToken());
        }
        // Always the access token, whatever the platform.
        channel.put("cancel_openkey", ret.getAccessToken());
        map.put("channel", channel);

        PayHttpHelper.getInstance().yybPayDeductCoin(map, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Retry calls pass a null callback, so only a live payment reports success here.
                // It is reported before the cleanup below runs.
                if (unionCallBack != null) {
                    unionCallBack.onSuccess(null);
                }
                // The failure-set cleanup and the purchase report both sit inside this block, so
                // they happen only when the context is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject gdtActionJsonObj = new JSONObject();
                                yybPayDeductCoinSuccess(context, order_no);
                                //广点通
                                if (totalCharge == 0) {
                                    return;
                                }

                                gdtActionJsonObj.put("value", totalCharge);
                                GDTAction.logAction("PURCHASE", gdtActionJsonObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code) {

                // Records or clears the order according to the server code. The caller receives
                // "13", while the toast shows the server's own code.
                yybPayDeductCoinFailure(context, order_no, totalCharge, code);
                LogUtil.e(code + " --- 13");

                if (unionCallBack != null) {
                    unionCallBack.onFailure("13");
                }
                UiUtil.showShortToastOnUiThread(context, code);
            }
        });
    }

    /**
     * 登录时补单
     */
    private void yybPayDeductCoin() {
        // Login make-up request: the same channel fields as the deduct call, but with no order
        // number and no callback. Its result is handled entirely inside PayHttpHelper.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", mUserInfo.getAccess_token());
        map = ServiceInfo.putSign(map);

        Map<String, Object> channel = new HashMap<>();
        channel.put("openid", ret.open_id);
        channel.put("pf", ret.pf);
        channel.put("pfkey", ret.pf_key);
        channel.put("pay_token", ret.getPayToken());

        if (getPlatform() == ePlatform.QQ) {
            channel.put("appid", SdkInfo.getInstance().getYYBAppId());
            channel.put("session_id", "openid");
            channel.put("session_type", "kp_actoken");
            channel.put("openkey", ret.getPayToken());

        } else if (getPlatform() == ePlatform.WX) {
            channel.put("appid", SdkInfo.getInstance().getYYBAppId());
            channel.put("session_id", "hy_gameid");
            channel.put("session_type", "wc_actoken");
            channel.put("openkey", ret.getAccessToken());
        }
        channel.put("cancel_openkey", ret.getAccessToken());
        map.put("channel", channel);

        PayHttpHelper.getInstance().yybPayDeductCoin(map);
    }

    /**
     * 重试之前扣款失败的订单，没有失败订单且不是下单时则登录补单
     */
    private void yybPayDeductCoinFailureRetry(final Context context, final boolean isOrder) {

        // Runs on a new thread on every call, so the preference reads and the requests stay off
        // the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> failureSet = PreferenceUtil.getStringSet(context, "sp_order_failure");
                // Each stored order is retried with the charge saved for it. The make-up request
                // is sent only when the set is empty and this is not an order. For example, a
                // login with two pending orders sends two deduct calls and no make-up call.
                if (failureSet.size() > 0) {
                    for (String order : failureSet) {
                        // The retry path passes the stored charge and a null callback, so it
                        // sends no result to any caller.
                        yybPayDeductCoin(context, order, PreferenceUtil.getTotalCharge(context, order), null);
                    }
                } else {
                    if (!isOrder) {
                        yybPayDeductCoin();
                    }
                }
            }
        }).start();
    }

    // 保存或清除失败订单
    private void yybPayDeductCoinFailure(final Context context, final String order_no, final int totalCharge, final String code) {

        // Code "201" drops the order from the failure set and forgets its charge. Every other code
        // adds the order and stores the charge passed in.
        if (code.equals("201")) {
            // The set is read from preferences, changed, and written back whole. The stored charge
            // is removed only if the order was present.
            Set<String> failureSet = PreferenceUtil.getStringSet(context, "sp_order_failure");
            if (failureSet.contains(order_no)) {
                failureSet.remove(order_no);
                PreferenceUtil.putStringSet(context, "sp_order_failure", failureSet);
                PreferenceUtil.removeTotalCharge(context, order_no);
            }
        } else {
            // Adding an order that is already stored keeps a single set entry, but putTotalCharge
            // overwrites its charge with the value passed now.
            Set<String> failureSet = PreferenceUtil.getStringSet(context, "sp_order_failure");
            failureSet.add(order_no);
            PreferenceUtil.putStringSet(context, "sp_order_failure", failureSet);
            PreferenceUtil.putTotalCharge(context, order_no, totalCharge);
        }

    }

    private void yybPayDeductCoinSuccess(final Context context, final String order_no) {
        // After a confirmed deduction, the order and its stored charge are removed. Nothing is
        // written if the order was never recorded.
        Set<String> failureSet = PreferenceUtil.getStringSet(context, "sp_order_failure");
        if (failureSet.contains(order_no)) {
            failureSet.remove(order_no);
            PreferenceUtil.putStringSet(context, "sp_order_failure", failureSet);
            PreferenceUtil.removeTotalCharge(context, order_no);
        }
    }

    /**
     * Unlike logout, this keeps mUserInfo and skips the callback when none was set. Failed logins,
     * change-account and anti-addiction logouts all use it.
     */
    private void letUserLogout() {
        YSDKApi.logout();
        if (mLogoutUnionCallBack != null) {
            mLogoutUnionCallBack.onSuccess(null);
        }
    }

    /**
     * 登录逻辑
     *
     * @param context
     * @param isFirstLogin  第一次点登录？
     * @param ret           应用宝登录信息
     * @param unionCallBack 登录回调
     */
    private void unionSDKLogin(final Context context, boolean isFirstLogin, final UserLoginRet ret, final UnionCallBack<LoginResponse> unionCallBack) {

        // A one-element array, so both the change-account click and the delayed runnable can read
        // and write the same flag from inside anonymous classes.
        final boolean[] isChangeAccount = {false};
        if (!isFirstLogin) {
            // Auto-login only: AutoDialog offers to change account. Tapping it sets the flag, logs
            // out of YSDK and reports "4" to the login callback.
            autoDialog = new AutoDialog.Builder(context).setOnChangeAccountListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isChangeAccount[0] = true;
                    letUserLogout();
                    unionCallBack.onFailure("4");

                }
            }).create();
            autoDialog.show();
        }

        // new Handler() binds to the calling thread's looper, so unionSDKLogin must run on a
        // looper thread. The delay is 0 for a first login and 1500 ms for an auto-login; that
        // delay is the window in which change account can still cancel the backend request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If change account was tapped before the delay ran out, the backend login is
                // skipped entirely.
                if (!isChangeAccount[0]) {
                    Map<String, Object> map = ServiceInfo.getServerPublicParams();
                    map.put("scope", "base");
                    map.put("os", "android");
                    // QQ is sent as "qq"; every other platform is sent as "wechat".
                    map.put("oauth_type", ret.platform == ePlatform.QQ.val() ? "qq" : "wechat");
                    map.put("open_id", ret.open_id);
                    // The open id comes from the YSDK record passed in: the stored one for
                    // auto-login, or the one delivered by OnLoginNotify.
                    map = ServiceInfo.putSignAndExtraData(map);
                    AccountHttpHelper.getInstance().login(context, map, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse data) {
                            // Closes whichever dialogs are still showing and passes the
                            // LoginResponse up. mUserInfo is not set here; only onLoginRsp sets
                            // it.
                            if (autoDialog != null) {
                                autoDialog.dismiss();
                            }
                            if (mYybLoginDialog != null) {
                                mYybLoginDialog.dismiss();
                            }

                            unionCallBack.onSuccess(data);
                        }

                        @Override
                        public void onFailure(String code) {
                            // A backend failure logs the user out of YSDK and reports "4", the
                            // same code the YSDK-side login failures use.
                            if (autoDialog != null) {
                                autoDialog.dismiss();
                            }
                            LogUtil.d("UnionRebuild login onFailure : " + code);
                            letUserLogout();
                            unionCallBack.onFailure("4");
                        }
                    });
                }
            }
        }, isFirstLogin ? 0 : 1500);
    }

    /************************************************** 私有方法 **********************************************************/

    /************************************************** YSDK回调 **********************************************************/

    private class YSDKLoginCallback implements UserListener {

        /**
         * Each login call creates its own listener, so results are reported to that call's
         * callback and context.
         */
        private final UnionCallBack<LoginResponse> loginCallback;
        private final Context mContext;

        private YSDKLoginCallback(Context context, final UnionCallBack<LoginResponse> unionCallBack) {
            loginCallback = unionCallBack;
            mContext = context;
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Flag 0 starts the backend login right away (isFirstLogin true, delay 0), but only
            // while no user is stored. With a user already stored it does nothing beyond the
            // anti-addiction start below.
            switch (ret.flag) {
                case 0: {
                    if (mUserInfo == null) {
                        UiUtil.showShortToast(mContext, "登录成功");

                        unionSDKLogin(mContext, true, ret, loginCallback);
                    }
                    break;
                }
                // Each of these flags shows its own toast, logs out of YSDK and reports "4", so
                // the caller sees one code for every failure.
                case 3100:
                    UiUtil.showShortToast(mContext, "您尚未登录或者之前的登录已过期，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 1001:
                    UiUtil.showShortToast(mContext, "用户取消授权，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 1002:
                    UiUtil.showShortToast(mContext, "QQ登录失败，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 1003:
                    UiUtil.showShortToast(mContext, "QQ登录异常，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 1004:
                    UiUtil.showShortToast(mContext, "手机未安装手Q，请安装后重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 1005:
                    UiUtil.showShortToast(mContext, "手机手Q版本太低，请升级后重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 2000:
                    UiUtil.showShortToast(mContext, "手机未安装微信，请安装后重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 2001:
                    UiUtil.showShortToast(mContext, "手机微信版本太低，请升级后重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 2002:
                    UiUtil.showShortToast(mContext, "用户取消授权，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 2003:
                    UiUtil.showShortToast(mContext, "用户拒绝了授权，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 2004:
                    UiUtil.showShortToast(mContext, "微信登录失败，请重试");
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
                case 3101:
                case 3103:
                    // For 3101 and 3103 the chooser is closed and a real-name-verification toast
                    // is shown. There is no logout and no callback result.
                    if (mYybLoginDialog != null) {
                        mYybLoginDialog.dismiss();
                    }
                    UiUtil.showShortToast(mContext, "您的账号没有进行实名认证，请实名认证后重试");
                    break;
                default:
                    // Unlisted flags are logged and handled like the listed failures.
                    LogUtil.e("ret.flag = " + ret.flag);
                    letUserLogout();
                    loginCallback.onFailure("4");
                    break;
            }

            // 防沉迷，只在登录成功时开始
            if (ret.flag == 0) {
                // Started for every flag 0 notice, including when a user is already stored. The
                // listener passes on only notices whose ret is 0.
                YSDKApi.setAntiAddictGameStart();
                YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                    @Override
                    public void onLoginLimitNotify(final AntiAddictRet ret) {

                        if (ret.ret == 0) {
                            reportAntiAddict(ret);
                        }
                    }

                    @Override
                    public void onTimeLimitNotify(final AntiAddictRet ret) {
                        if (ret.ret == 0) {
                            reportAntiAddict(ret);
                        }
                    }
                });
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {

            // A null or empty relation list reports "4" to the login callback; a non-empty one is
            // only logged.
            if (ret.persons == null || ret.persons.size() <= 0) {
                LogUtil.e("relationRet.persons is bad");
                loginCallback.onFailure("4");
            } else {
                LogUtil.d("relationRet.persons is good");
            }
        }

        /**
         * Reads the stored record and logs it; a non-zero ret logs the user out. It reports no
         * result to any callback.
         */
        public void letUserLogin() {
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            LogUtil.d("flag: " + ret.flag);
            LogUtil.d("platform: " + ret.platform);
            if (ret.ret != 0) {
                LogUtil.d("UserLogin error!!!");
                letUserLogout();
                return;
            }
            LogUtil.e(ret.toString());

        }
    }

    /**
     * Carries the server order number and total charge from yybPayOrder, so a successful payState
     * can start the deduct call for that exact order.
     */
    protected class YSDKPayCallback implements PayListener {
        private Context context;
        private UnionCallBack payCallback;
        private int totalCharge = 0;
        private String order_no;

        public YSDKPayCallback(Context context, String order_no, int total_charge, UnionCallBack unionCallBack) {
            this.context = context;
            this.order_no = order_no;
            this.totalCharge = total_charge;
            this.payCallback = unionCallBack;
        }

        @Override
        public void OnPayNotify(PayRet ret) {

            // With ret 0, payState -1 and 2 report "11", 1 reports "12", and 0 hands over to the
            // deduct call, which reports through the same callback. Any other payState reports
            // nothing.
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case -1: {
                        // 支付结果未知
                        payCallback.onFailure("11");
                        LogUtil.d("YSDK pay unknown");
                    }
                    break;
                    case 0: {
                        // 校验扣除余额
                        yybPayDeductCoin(context, order_no, totalCharge, payCallback);
                    }
                    break;
                    case 1: {
                        payCallback.onFailure("12");
                    }
                    break;
                    case 2: {
                        payCallback.onFailure("11");
                    }
                    break;
                }
            } else {
                // 支付异常
                if (ret.flag == 3100) {
                    // An expired login reports "11" and then calls logout. That clears mUserInfo
                    // and fires the registered logout callback.
                    LogUtil.e("登陆态过期，请重新登陆：" + ret.toString());
                    payCallback.onFailure("11");
                    logout(context);
                } else if (ret.flag == 4001) {
                    // Flag 4001 shows a cancel toast and reports "12". Flag 4002 and every other
                    // flag are logged and report "11".
                    UiUtil.showShortToast(context, "取消支付");
                    LogUtil.e("YSDK 支付失败，用户取消" + ret.toString());
                    payCallback.onFailure("12");
                } else if (ret.flag == 4002) {
                    LogUtil.e("YSDK 支付失败，参数错误" + ret.toString());
                    payCallback.onFailure("11");
                } else {
                    LogUtil.e("YSDK 支付异常" + ret.toString());
                    payCallback.onFailure("11");
                }
            }
        }
    }

    /**
     * Bugly的接口，如果上传的话，返回上传的内容的字节数组
     */
    private class YSDKBuglyCallback implements BuglyListener {

        /**
         * No extra crash message is supplied, and the crash data is always an empty array.
         */
        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }
    }

    /**
     * Allows one anti-addiction dialog at a time. It is set when a dialog opens and cleared by
     * that dialog's button; notices arriving while a dialog is open are dropped and not reported
     * back to YSDK.
     */
    private boolean isShowAntiAddict = false;

    /**
     * 防沉迷处理
     */
    private void reportAntiAddict(final AntiAddictRet ret) {

        // Type 1 is a tip: confirming dismisses it and reports the execution to YSDK. Type 2 is
        // handled below. Other types do nothing. Both dialogs use mContext, which must be an
        // Activity.
        switch (ret.type) {
            case 1: {

                LogUtil.d("===reportAntiAddict", "AntiAddictRet.TYPE_TIPS");
                if (!isShowAntiAddict) {
                    isShowAntiAddict = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(false);
                    builder.setTitle(ret.title);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();

                            isShowAntiAddict = false;
                            YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                        }
                    }).setMessage(ret.content).show();

                }


                break;
            }
            case 2: {
                // Both dialogs are non-cancelable, so the report to YSDK happens only when the
                // player presses the button.
                LogUtil.d("===reportAntiAddict", "AntiAddictRet.TYPE_LOGOUT");

                if (!isShowAntiAddict) {
                    isShowAntiAddict = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(false);
                    builder.setTitle(ret.title);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                            isShowAntiAddict = false;

                            // Type 2 reports the execution, then logs the user out and ends the
                            // process on confirmation.
                            YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                            letUserLogout();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);

                        }
                    }).setMessage(ret.content).show();

                }
            }

            break;
            default:
                break;
        }
    }

    /************************************************** YSDK回调 **********************************************************/
}
