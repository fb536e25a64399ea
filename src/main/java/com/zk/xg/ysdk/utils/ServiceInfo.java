/*
 * Builds the common parameter map for SDK server calls from SdkInfo, DeviceInfo and the clock, and
 * signs a map in place with an MD5 over its sorted plain entries followed by the app key. Callers
 * take a map from getServerPublicParams, add their own fields, then call putSign or
 * putSignAndExtraData last, because any change made after signing is not in the signature.
 */
package com.zk.xg.ysdk.utils;

import com.zk.xg.ysdk.common.bean.DeviceInfo;
import com.zk.xg.ysdk.common.bean.SdkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters every SDK server request carries, and its signature.
 */
public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", SdkInfo.getInstance().getAppId());
        map.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        map.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
        // The time is in whole seconds and read on each call, so each map carries its own
        // timestamp.
        map.put("time", TimeUtil.unixTimeString());
        map.put("os", "1");
        map.put("clientid", DeviceInfo.getInstance().getIMEI());
        return map;
    }

    /**
     * sign = md5 of "key=value&" over the plain values sorted by key, followed by the app key.
     * Nested maps (order, channel) are added after signing and are not covered.
     */
    public static Map<String, Object> putSign(Map<String, Object> map) {
        // Drops any old sign first, so signing a map again never hashes its previous signature.
        map.remove("sign");
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by key; for example {time=5, app_id=a} hashes "app_id=a&time=5&" followed
        // by the app key.
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            if (!(entry.getValue() instanceof Map)) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append(SdkInfo.getInstance().getAppKey());
        map.put("sign", md5(text.toString()));
        return map;
    }

    public static Map<String, Object> putSignAndExtraData(Map<String, Object> map) {
        // extra is added before signing, so it is covered unless its value is a Map.
        map.put("extra", DeviceInfo.getInstance().getExtraData());
        return putSign(map);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x restores leading zeros that BigInteger drops, so the digest is always 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
