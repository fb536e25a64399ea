/*
 * Stand-in for the game's SDK server, which is not here: a small HTTP server on this machine that
 * answers the SDK's requests from their content. The tests and the README's start run it. See
 * README, "Stand-ins". Answers are {"code":0,"data":{...}}; a refusal has another code.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONObject;

public class SdkServer {
    /** Settings a test may change: activation's login type and GDT ids, the pay route, deductions. */
    public static int loginType = 1;
    public static String gdtActionId;
    public static String gdtActionKey;
    public static boolean payThroughYsdk = true;
    public static boolean refuseDeductions;

    /** What the server has done, for tests to read. */
    public static final Map<String, String> authorizeCodes = new HashMap<>();
    public static final Map<String, JSONObject> orders = new HashMap<>();
    public static final Set<String> deducted = new HashSet<>();
    public static final List<JSONObject> roleReports = new ArrayList<>();

    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            answer = answer(path, request);
        } catch (Exception e) {
            answer = refuse(400);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject data = new JSONObject();
        String token = request.optString("access_token");
        switch (path) {
            case "/account/activate":
                if (request.optString("app_id").isEmpty()) {
                    return refuse(1001);
                }
                data.put("login_type", loginType);
                data.put("gdt_action_id", gdtActionId);
                data.put("gdt_action_key", gdtActionKey);
                return ok(data);
            case "/account/login":
                String openId = request.optString("open_id");
                if (openId.isEmpty()) {
                    return refuse(1002);
                }
                String code = md5(openId + ":" + authorizeCodes.size());
                authorizeCodes.put(code, openId);
                return ok(data.put("authorize_code", code));
            case "/pay/purchase":
                return token.isEmpty() ? refuse(1003) : ok(data.put("ysdk", payThroughYsdk));
            case "/pay/order":
                JSONObject order = request.optJSONObject("order");
                if (token.isEmpty() || order == null) {
                    return refuse(1003);
                }
                String orderNo = "YSDK" + (100000 + orders.size());
                orders.put(orderNo, order.put("access_token", token));
                return ok(data.put("order_no", orderNo));
            case "/pay/deduct":
                return deduct(token, request.optString("order_no"));
            case "/role/create":
            case "/role/levelup":
                roleReports.add(request.put("path", path));
                return ok(data);
            default:
                return refuse(404);
        }
    }

    /** One deduction an order: 201 for one deducted before. Without an order, all of the user's. */
    private static JSONObject deduct(String token, String orderNo) throws Exception {
        if (refuseDeductions) {
            return refuse(1005);
        }
        if (orderNo.isEmpty()) {
            int count = 0;
            for (Map.Entry<String, JSONObject> order : orders.entrySet()) {
                if (order.getValue().optString("access_token").equals(token) && deducted.add(order.getKey())) {
                    count++;
                }
            }
            return ok(new JSONObject().put("deducted", count));
        }
        if (!orders.containsKey(orderNo)) {
            return refuse(1004);
        }
        return deducted.add(orderNo) ? ok(new JSONObject().put("order_no", orderNo)) : refuse(201);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject refuse(int code) {
        try {
            return new JSONObject().put("code", code).put("msg", "refused");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
