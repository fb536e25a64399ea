/*
 * Stand-in for GDT action reporting (Tencent's ad conversion service), which is not served here.
 * It reports nothing: it keeps what it is given so that a test can read it. See README, "Stand-ins".
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTAction {
    public static String actionId;
    public static String actionKey;
    /** Each logged action as "NAME" or "NAME {json}". */
    public static final List<String> actions = new ArrayList<>();

    public static void init(Context context, String id, String key) {
        actionId = id;
        actionKey = key;
    }

    public static void logAction(String action) {
        actions.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        actions.add(action + " " + params);
    }
}
