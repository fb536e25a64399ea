package com.zk.xg.ysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's stored state: sets of order numbers, and the charge of each stored order.
 */
public class PreferenceUtil {
    private static final String FILE = "zk_ysdk";
    private static final String CHARGE = "total_charge_";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** A copy that the caller may change and put back; empty when nothing is stored. */
    public static Set<String> getStringSet(Context context, String key) {
        return new HashSet<>(sp(context).getStringSet(key, new HashSet<String>()));
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        sp(context).edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public static int getTotalCharge(Context context, String orderNo) {
        return sp(context).getInt(CHARGE + orderNo, 0);
    }

    public static void putTotalCharge(Context context, String orderNo, int totalCharge) {
        sp(context).edit().putInt(CHARGE + orderNo, totalCharge).apply();
    }

    public static void removeTotalCharge(Context context, String orderNo) {
        sp(context).edit().remove(CHARGE + orderNo).apply();
    }
}
