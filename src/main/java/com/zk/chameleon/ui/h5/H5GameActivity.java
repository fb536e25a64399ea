/*
 * Hosts a web game in a full-screen WebView and sends each intercepted navigation either to
 * another activity or to channel SDK start-up. onCreate loads the URL from manifest meta-data
 * "zk_game_url" but never sets the WebView as content. Each navigation saves its URL in the static
 * lastUrl and calls start(). If that URL contains "404plus", start opens the activity class named
 * by meta-data "ZK_ACT_QZ" and finishes this one. Otherwise it initializes the channel SDK and
 * requests permissions, and only on success shows and reloads the WebView. Lifecycle, result and
 * intent callbacks are passed to ZKChannelInterface.
 */
package com.zk.chameleon.ui.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelPermission;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.ui.base.BaseWebView;

public class H5GameActivity extends Activity {

    /**
     * Set true only after channel init succeeds, in start or doOutAction.
     */
    public static Boolean isTouch = false;
    /**
     * Set false when start takes the "404plus" branch.
     */
    public static boolean isWeb = true;

    /**
     * The URL of the most recent navigation that shouldOverrideUrlLoading handled; start chooses
     * its branch from it. Being static, it is shared across instances of this activity.
     */
    public static String lastUrl = "";
    public boolean isLoad = false;
    public BaseWebView baseWebView;

    public void start() {
        // Work is posted to the UI thread because it changes views and starts activities, and
        // start is also re-entered from the retry dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lastUrl.contains("404plus")) {
                    Log.d("===H5GameActivity", "404plus");
                    isWeb = false;
                    try {
                        // The class name must be fully qualified. For a missing key, getMetaData
                        // gives the text "null"; Class.forName then throws, the exception is
                        // caught below, and this activity stays open.
                        String metaData = getMetaData(H5GameActivity.this, "ZK_ACT_QZ");
                        Log.d("===H5GameActivity",metaData);
                        Class<?> aClass = Class.forName(metaData);
                        Intent intent = new Intent(H5GameActivity.this, aClass);
                        startActivity(intent);
                        // The WebView is destroyed and the field cleared before finish, so
                        // onDestroy later finds null and skips a second destroy.
                        if (baseWebView != null) {
                            baseWebView.destroy();
                            baseWebView = null;
                        }

                        finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("===H5GameActivity", e.toString());
                    }

                } else {
                    Log.d("===H5GameActivity", "tishen");
                    // Init runs again on every non-"404plus" navigation, because start is called
                    // from each intercepted URL.
                    ZKChannelInterface.init(H5GameActivity.this, new ZKChannelUnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isTouch = true;
                                    // The null check covers the case where the view was already
                                    // destroyed by the "404plus" branch or onDestroy.
                                    if (baseWebView != null) {
                                        setContentView(baseWebView);
                                        // The WebView becomes visible only here, and reload then
                                        // re-requests its current page.
                                        baseWebView.reload();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // The game stays off screen, so the failure is shown with a retry.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(H5GameActivity.this).setCancelable(false)
                                            .setMessage("初始化失败").setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Retrying calls start again, which re-reads lastUrl
                                                    // and so may take either branch.
                                                    start();
                                                }
                                            }).show();
                                }
                            });
                        }
                    });
                    // The permission request is sent right after the init call, without waiting
                    // for its result; its task does nothing.
                    ZKChannelPermission.requestPermission(H5GameActivity.this, new ZKChannelPermission.CallBackTask() {
                        @Override
                        public void doTask(int flag) {

                        }
                    }, "");
                }
            }
        });

    }
    /**
     * Runs the same init and permission request as start's second branch, but on success it only
     * sets isTouch. It neither shows the WebView nor reports failure, and it is not posted to the
     * UI thread.
     */
    public void doOutAction() {
            ZKChannelInterface.init(H5GameActivity.this, new ZKChannelUnionCallBack() {

                @Override
                public void onSuccess(Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isTouch = true;
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }
            });
            ZKChannelPermission.requestPermission(H5GameActivity.this, new ZKChannelPermission.CallBackTask() {
                @Override
                public void doTask(int flag) {

                }
            }, "");

    }
    /**
     * Returns null when the package is not found or has no meta-data bundle. String.valueOf turns
     * a missing key into "null" and a number into its text, e.g. 5 becomes "5".
     */
    public String getMetaData(Context mContext, String key) {
        String value = null;
        try {
            //获取应用信息
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    //获取得到包名
                    mContext.getPackageName(),
                    //PackageManager.GET_META_DATA : 获取AndroidManifest.xml里的<application>中的meta-data
                    PackageManager.GET_META_DATA
            );

            //检查是否为空
            if (applicationInfo.metaData != null) {
                //不为空，就取出value值
                value = String.valueOf(applicationInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZKChannelInterface.onCreate(H5GameActivity.this,savedInstanceState);
        hideBottomUIMenu();
        baseWebView = new BaseWebView(this);

        // Loading starts while the view is still off screen; it stays hidden until init succeeds
        // in start.
        baseWebView.loadUrl(getMetaData(this, "zk_game_url"));
        if (!isLoad) {
            isLoad = true;
        }

        if (baseWebView == null) return;

        baseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("===H5GameActivity","shouldOverrideUrlLoading = "+url);
                //在该回调中控制H5是否拦截、拦截后数据处理等
                lastUrl = url;
                // Loading the URL here and returning true keeps every link inside this WebView,
                // and start runs after each one.
                view.loadUrl(url);

                if (!isLoad) {
                    isLoad = true;
                }
                start();
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时停止加载
            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
        ZKChannelInterface.onPause(H5GameActivity.this);
        if (baseWebView != null) {
            baseWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ZKChannelInterface.onResume(H5GameActivity.this);
        // Immersive mode is reapplied on resume because the system bars can reappear while the
        // activity is in the background.
        hideBottomUIMenu();
        if (baseWebView != null) {
            baseWebView.onResume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseWebView != null) {
            baseWebView.destroy();
            baseWebView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZKChannelInterface.onActivityResult(H5GameActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZKChannelInterface.onNewIntent(H5GameActivity.this, intent);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen by itself; the channel's exit flow decides, and on success
        // the whole process ends.
        ZKChannelInterface.exit(H5GameActivity.this, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                System.exit(0);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 隐藏虚拟按键并全屏，内容延伸到刘海区域
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode lets a swipe show the bars briefly before they hide again. The
        // layout flags keep content laid out as if the bars were absent, so it does not jump when
        // they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        //去除P刘海区域，显示内容到刘海区域内
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // The cutout field exists only from API 28, hence the version check. SHORT_EDGES
            // allows content into the cutout on the short edges.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

    }
}
