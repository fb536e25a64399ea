/*
 * Builds the web pay URL from the shared request parameters plus the user's token and the order's
 * fields, then starts PayWebActivity on it.
 */
package com.zk.xg.ysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zk.xg.ysdk.common.bean.PayInfo;
import com.zk.xg.ysdk.common.bean.UnionUserInfo;
import com.zk.xg.ysdk.view.PayWebActivity;

import java.util.Map;

/**
 * Opens the SDK's own screens.
 */
public class InvokeUi {

    /**
     * Opens the web pay screen on url, with the order's parameters signed as the server requests
     * are.
     */
    public static void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String url) {
        // getServerPublicParams returns a fresh map on each call, so the order fields added here
        // reach no other request.
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("access_token", userInfo.getAccess_token());
        map.put("out_trade_no", payInfo.getOutTradeNo());
        map.put("total_charge", payInfo.getTotal_charge());
        map.put("product_id", payInfo.getProduct_id());
        map.put("product_name", payInfo.getProduct_name());
        map.put("role_id", payInfo.getRole_id());
        map.put("role_name", payInfo.getRole_name());
        map.put("server_id", payInfo.getServer_id());
        // buildUpon keeps any query already in url; the signed pairs are appended after it.
        Uri.Builder uri = Uri.parse(url).buildUpon();
        // putSign adds sign to the same map, so the loop also appends the signature as a query
        // parameter.
        for (Map.Entry<String, Object> entry : ServiceInfo.putSign(map).entrySet()) {
            // appendQueryParameter percent-encodes each value; a null field becomes the text
            // "null", which is also how putSign hashed it.
            uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Intent intent = new Intent(context, PayWebActivity.class);
        // PayWebActivity reads the URL back under this same key and loads it.
        intent.putExtra(PayWebActivity.EXTRA_URL, uri.build().toString());
        context.startActivity(intent);
    }
}
