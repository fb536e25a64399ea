package com.zk.xg.ysdk.httpserver;

import android.os.Handler;
import android.os.Looper;

import com.zk.xg.ysdk.common.bean.SdkInfo;
import com.zk.xg.ysdk.interfaces.UnionCallBack;
import com.zk.xg.ysdk.utils.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Sends requests to the SDK server: a JSON body by POST to the server URL plus a path, one at a
 * time off the main thread. The answer is {"code":0,"msg":...,"data":{...}}; code 0 hands data to
 * onSuccess, any other code goes to onFailure as text, and a request that gets no answer fails
 * with "-1". Callbacks run on the main thread, so they may show dialogs and toasts.
 */
public class HttpHelper {
    public static final String NO_ANSWER = "-1";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * read turns the answer's data into what the callback takes. A null callback sends the request
     * and ignores the answer.
     */
    public static <T> void post(final String path, final Map<String, Object> params, final UnionCallBack<T> callBack,
                                final Function<JSONObject, T> read) {
        final String body = new JSONObject(params).toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = request(path, body);
                if (callBack == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callBack.onFailure(NO_ANSWER);
                        } else if (answer.optInt("code", -1) != 0) {
                            callBack.onFailure(String.valueOf(answer.optInt("code", -1)));
                        } else {
                            JSONObject data = answer.optJSONObject("data");
                            callBack.onSuccess(read.apply(data == null ? new JSONObject() : data));
                        }
                    }
                });
            }
        });
    }

    private static JSONObject request(String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SdkInfo.getInstance().getServerUrl() + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                LogUtil.d("===HttpHelper", path + " -> " + text);
                return new JSONObject(text);
            }
        } catch (Exception e) {
            LogUtil.e(path + " fail: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
