/*
 * Keeps one process-wide registry of PermissionUtil objects keyed by string. getSingleInstance
 * creates the map together with the single manager, so it has to run before createPermission or
 * getPermissiom, because both use that map. createPermission builds each PermissionUtil with the
 * ONCSPASS strategy and stores it under its key. getPermissiom falls back to the entry stored
 * under "application" when the key has none.
 */
package com.welrilio.channel.zkchannel;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;
import com.welrilio.permission.RequestStrategy;

import java.util.HashMap;

public class ZKPermissionManager {
    private static HashMap<String, PermissionUtil> p_map;
    private static ZKPermissionManager manager;
    private Context context;

    private ZKPermissionManager() {
    }

    public static ZKPermissionManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKPermissionManager.class) {
                if (manager == null) {
                    p_map = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    public void createPermission(String key, Context context, AbsPermissionListener listener) {
        if (listener == null) {
            // A null listener becomes a no-op one, so the builder always receives a listener.
            listener = new AbsPermissionListener() {
                @Override
                public void onGrantedPermission(int requestCode, String permission) {

                }

                @Override
                public void onDeniedPermission(int requestCode, String permission) {

                }
            };
        }
        PermissionUtil permissionUtil = new PermissionUtil.Builder()
                .with(context)
                .setListener(listener)
                .strategy(RequestStrategy.ONCSPASS)
                .build();
        // A repeated key replaces the earlier PermissionUtil.
        p_map.put(key, permissionUtil);
    }

    public PermissionUtil getPermissiom(String key) {
        if (p_map.get(key) == null) {
            return p_map.get("application");
        } else {
            return p_map.get(key);
        }
    }
}
