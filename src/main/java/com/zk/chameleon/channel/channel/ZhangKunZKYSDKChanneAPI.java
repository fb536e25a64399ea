/*
 * Adapts the ChannelAPI contract onto UnionYSDK and the core role reporting service. init installs
 * a logout callback, starts the SDK and then requests permissions through a "common" helper. login
 * keeps the account listener and returns the SDK authorize code as JSON. onLoginRsp caches the
 * access token that both buy overloads and logReport later send, so it has to run before them.
 * Lifecycle calls go to UnionYSDK, and results return as IDispatcherCb codes: 0 for success, 4 for
 * login failure, 11 for pay failure and 1008 for init failure.
 */
package com.zk.chameleon.channel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zhangkun.core.common.bean.DeviceInfo;
import com.zhangkun.core.common.bean.RoleInfo;
import com.zhangkun.core.server.role.RoleManager;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.xg.ysdk.UnionYSDK;
import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.common.bean.UnionUserInfo;
import com.zk.xg.ysdk.interfaces.ExitCallBack;
import com.zk.xg.ysdk.interfaces.UnionCallBack;
import com.zk.xg.ysdk.server.login.LoginResponse;
import com.welrilio.permission.AbsPermissionListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述: 框架对接张堃sdk实现类
 */
public class ZhangKunZKYSDKChanneAPI extends ChannelAPI {

    /**
     * Set only in onLoginRsp and null until then; it is passed unchanged into pay requests and
     * role reports.
     */
    private String accessToken;

    /**
     * Replaced on every login. The logout callback from realInit reads it, so a logout reported
     * before any login reaches no one.
     */
    public IAccountActionListener accountActionListener;

    /**
     * Saved by realInit. onLoginRsp uses this activity rather than the one given to login.
     */
    private Activity activity;



    /**
     * Runs realInit, then registers a "common" helper whose listener ignores all results and
     * requests right away with code 2019. getPermissiom finds that helper because it was just
     * stored.
     */
    @Override
    public void init(final Activity activity, final IDispatcherCb dispatcherCb) {
        realInit(activity,dispatcherCb);
        ZKPermissionManager.getSingleInstance().createPermission("common",activity, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {

            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {

            }

            @Override
            public void onDeniedPermissionAndDonAsk(List<String> failDenyPermission, int requestCode) {

            }
        });

        ZKPermissionManager.getSingleInstance().getPermissiom("common").requestPermissions(2019,"");
    }

    private void realInit(final Activity activity, final IDispatcherCb dispatcherCb) {
        // The logout callback is installed before init, so SDK logouts from then on reach
        // accountActionListener; a logout failure is ignored.
        UnionYSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(Object data) {
                if (accountActionListener != null) {
                    accountActionListener.onAccountLogout();
                }
            }
        });

        UnionYSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onFailure(String error) {
                Log.i("===zhangkunZKYSDK", "初始化失败" + error);
                // Init failure is reported as code 1008 with no data.
                dispatcherCb.onFinished(1008,null);
            }

            @Override
            public void onSuccess(Object data) {
                Log.i("===zhangkunZKYSDK", "初始化成功" + data);
                // The SDK's success payload has to be an Integer; it is cast and passed on
                // unchanged as the dispatcher code.
                dispatcherCb.onFinished((Integer) data,null);
            }
        });

        this.activity = activity;

    }

    /**
     * Starts the SDK logout without using dispatcherCb. The result reaches the game only through
     * the callback set in realInit, which calls onAccountLogout.
     */
    @Override
    public void logout(Activity activity, IDispatcherCb dispatcherCb) {
        Log.i("===zhangkunZKYSDK", "logout");
        UnionYSDK.getInstance().logout(activity);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb dispatcherCb, IAccountActionListener accountListener) {

        this.accountActionListener = accountListener;
        // Success yields code 0 with JsonMaker's JSON holding the authorize code; failure yields
        // code 4 with no data.
        UnionYSDK.getInstance().login(activity,new UnionCallBack<LoginResponse>() {
            @Override
            public void onFailure(String error) {
                Log.i("===zhangkunZKYSDK", "登录失败" + error);
                dispatcherCb.onFinished(4,null);
            }

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                Log.i("===zhangkunZKYSDK", "登录成功");

                dispatcherCb.onFinished(0,
                        JsonMaker.makeLoginResponse(loginResponse.getAuthorizeCode()));

            }
        });

    }


    /**
     * Caches the access token and passes the token, user id and account to UnionYSDK together with
     * the activity saved by realInit. Always returns false.
     */
    @Override
    public boolean onLoginRsp(ZKChannelUserInfo zkUserInfo) {
        Log.i("===zhangkunZKYSDK", "onLoginRsp");
        //存储参数，方便支付的时候调用
        accessToken = zkUserInfo.getAccesstoken();


        UnionUserInfo unionUserInfo = new UnionUserInfo();
        unionUserInfo.setAccess_token(accessToken);
        unionUserInfo.setUnion_user_id(zkUserInfo.getUserId());
        unionUserInfo.setUnion_user_account(zkUserInfo.getUserAccount());
        // 联运登录结果
        UnionYSDK.getInstance().onLoginRsp(activity, unionUserInfo);
        return false;
    }

    /**
     * Builds a CNY PayInfo with pay type 98 and the cached access token, then maps the SDK result
     * to dispatcher code 0 for success or 11 for failure.
     */
    @Override
    public void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
                    String productId, String productName, int productAmount, String productDesc,
                    String roleId, String roleName, String serverId, String extend, final IDispatcherCb dispatcherCb) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(outTradeNo); // 订单号
        payInfo.setTotal_charge(totalCharge);
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(asyncCallbackUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        // Integer division: 60 items for a charge of 600 gives 6000/600 = 10, and 10 items for 300
        // gives 1000/300 = 3 with the remainder dropped. A totalCharge of 0 throws
        // ArithmeticException.
        payInfo.setRate(productAmount * 100 / totalCharge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(98); // 支付类型
        UnionYSDK.getInstance().pay(activity,payInfo, new UnionCallBack<Void>() {
            @Override
            public void onFailure(String error) {
                dispatcherCb.onFinished(11, null);
            }

            @Override
            public void onSuccess(Void data) {
                dispatcherCb.onFinished(0, null);

            }
        });
    }


    /**
     * Where UnionYSDK has a matching hook, the lifecycle methods below forward to it. onStart,
     * onSaveInstanceState, onBackPressed, onConfigurationChanged and onRequestPermissionsResult do
     * nothing.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        UnionYSDK.getInstance().onCreate(activity, savedInstanceState);
        Log.i("===zhangkunZKYSDK", "onCreate");

    }

    @Override
    public void onPause(Activity activity) {
        UnionYSDK.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {


    }

    @Override
    public void onResume(Activity activity) {
        UnionYSDK.getInstance().onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        UnionYSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionYSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionYSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intentData) {
        Log.i("===zhangkunZKYSDK", "onActivityResult");
        // UnionYSDK gets only the request code, result code and intent, not the activity.
        UnionYSDK.getInstance().onActivityResult(requestCode, resultCode, intentData);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionYSDK.getInstance().onNewIntent(activity, intent);
    }

    /**
     * Builds the same PayInfo as the shorter overload, using the same fields, the same integer
     * rate and the same result codes 0 and 11.
     */
    @Override
    public void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
                    String productId, String productName, int productAmount, String productDesc,
                    String roleId, String roleName, String roleLevel, int accountBalance,
                    String vipLevel, String partyName, String serverName, String serverId, String extend, final IDispatcherCb dispatcherCb) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(outTradeNo); // 订单号
        payInfo.setTotal_charge(totalCharge);
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(asyncCallbackUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        payInfo.setRate(productAmount * 100 / totalCharge);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(98); // 支付类型
        UnionYSDK.getInstance().pay(activity,payInfo, new UnionCallBack<Void>() {
            @Override
            public void onFailure(String error) {
                dispatcherCb.onFinished(11, null);
            }

            @Override
            public void onSuccess(Void data) {
                dispatcherCb.onFinished(0, null);

            }
        });
    }


    /**
     * Maps the SDK exit dialog outcome to dispatcher codes: 1 when the player continues and 0 when
     * the player exits. ChannelExitCallback treats these as "continue game" and as exit success.
     */
    @Override
    public void exit(Activity activity, final IDispatcherCb dispatcherCb) {

        UnionYSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                dispatcherCb.onFinished(1,null);

            }

            @Override
            public void onExitGame() {
                dispatcherCb.onFinished(0, null);
            }
        });

    }

    /**
     * Builds a RoleInfo from the JSON report, filling empty fields with "0" or "unknow", and sends
     * it through RoleManager with the cached token and the ogame_id manifest value. Only
     * ROLE_CREATE and ROLE_LEVEL_UP are sent; other types are only logged. Always returns false.
     */
    @Override
    public boolean logReport(Activity activity, InfomationType logType, JSONObject jsonObject) {
        DeviceInfo.getInstance().init(activity);
        //根据参数组装角色信息
        String role_id = jsonObject.optString("role_id").equals("") ? "0" : jsonObject.optString("role_id");
        String role_name = jsonObject.optString("role_name").equals("") ? "unknow" : jsonObject.optString("role_name");
        String role_level = jsonObject.optString("role_level").equals("") ? "0" : jsonObject.optString("role_level");
        String  server_id= jsonObject.optString("server_id").equals("") ? "0" : jsonObject.optString("server_id");
        String server_name = jsonObject.optString("server_name").equals("") ? "unknow" : jsonObject.optString("server_name");

        LogUtil.d("===logReport","logType:" + "2" + logType);

        String role_vip = jsonObject.optString("vip").equals("") ? "0" : jsonObject.optString("vip");
        String party_name = jsonObject.optString("union").equals("") ? "unknow" : jsonObject.optString("union");
        String account_balance = jsonObject.optString("balance").equals("") ? "0" : jsonObject.optString("balance");
        long create_time = jsonObject.optLong("create_time", 0);

        LogUtil.d("===logReport", "logType:" + "1" + logType);
        // ogame_id has to be present and numeric in the manifest. getMetaData returns null when it
        // is missing, and Integer.parseInt(null) throws NumberFormatException before anything is
        // sent.
        int ogameId = Integer.parseInt(getMetaData("ogame_id", activity));
        LogUtil.d("===logReport", "logType:" + "1" + logType);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRole_id_s(role_id);
        roleInfo.setRoleName(role_name);
        // role_level and server_id have to be numeric text; a value such as "12a" throws
        // NumberFormatException and stops the report.
        roleInfo.setRoleLevel(Integer.parseInt(role_level));
        roleInfo.setServerID(Long.parseLong(server_id));
        roleInfo.setServerName(server_name);
        roleInfo.setVipLevel(role_vip);
        roleInfo.setGroupName(party_name);
        roleInfo.setGameCoin(account_balance);
        roleInfo.setRole_cts(create_time);
        // When zk_server_zone is missing, the zone becomes "0".
        roleInfo.setServer_zone(getMetaData("zk_server_zone",activity) == null?"0":getMetaData("zk_server_zone",activity));

        LogUtil.d("===logReport", "logType:" + "3" + logType);
        RoleManager roleManager = new RoleManager();
        //字符串角色id缺失时改用数值角色id
        if (roleInfo.getRole_id_s() == null)
            roleInfo.setRole_id_s(String.valueOf(roleInfo.getRoleID()));
        LogUtil.d("===logReport", "logType:" + logType);
        LogUtil.d("===logReport", "RoleInfo:" + roleInfo.toString());
        switch (logType) {
            case ROLE_CREATE:
                // Type 0 marks a creation report, sent through reportRoleLoginInfo. Its result is
                // ignored.
                roleInfo.setType(0);
                roleManager.reportRoleLoginInfo(accessToken,ogameId,roleInfo, new com.zhangkun.core.interfaces.UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {

                    }
                    @Override
                    public void onFailure(String error) {

                    }
                });

                break;
            case ROLE_LEVEL_UP:
                // Type 1 marks a level-up report. Its result is ignored.
                roleInfo.setType(1);
                roleManager.reportRoleLevelUp(accessToken,ogameId,roleInfo, new com.zhangkun.core.interfaces.UnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {

                    }
                    @Override
                    public void onFailure(String error) {

                    }
                });

                break;
        }

        return false;
    }



    /**
     * Reads a manifest meta-data value as text. Returns null if the package lookup fails, there
     * is no meta-data bundle or the key is missing.
     */
    private String getMetaData(String key, Context act) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (appInfo.metaData == null) {
            LogUtil.w("sdkinfo metaData is null");
            return null;
        } else {
            // Values of any type are turned into text by String.valueOf, so an integer meta-data
            // value of 1001 comes back as "1001".
            Object data = appInfo.metaData.get(key);
            return data == null ? null : String.valueOf(data);
        }
    }


}
