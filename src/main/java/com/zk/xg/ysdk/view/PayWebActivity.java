package com.zk.xg.ysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zk.xg.ysdk.UnionYSDK;
import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.server.pay.PayManager;
import com.zk.xg.ysdk.utils.LogUtil;

/**
 * The web pay screen: the pay page in a WebView. The page reports its result by calling
 * ZKPay.payResult(paid) from JavaScript; paid reaches UnionYSDK.mPayUnionCallBack as success,
 * unpaid as "11", and leaving the screen without a result as "12". A screen destroyed only to be
 * recreated (a rotation) reports nothing.
 */
public class PayWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayInfo payInfo = PayManager.getInstance().getPayInfo();
        setTitle(payInfo.getProduct_name());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PayBridge(), "ZKPay");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!reported && isFinishing()) {
            report("12");
        }
    }

    /** A null failure is success. */
    private void report(String failure) {
        reported = true;
        LogUtil.d("web pay " + PayManager.getInstance().getPayInfo().getOutTradeNo() + ": " + (failure == null ? "paid" : failure));
        if (failure == null) {
            UnionYSDK.mPayUnionCallBack.onSuccess(null);
        } else {
            UnionYSDK.mPayUnionCallBack.onFailure(failure);
        }
    }

    public class PayBridge {
        /** Called by the page on a JavaBridge thread. */
        @JavascriptInterface
        public void payResult(final boolean paid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    report(paid ? null : "11");
                    finish();
                }
            });
        }
    }
}
