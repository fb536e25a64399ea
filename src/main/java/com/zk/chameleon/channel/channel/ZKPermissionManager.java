/*
 * Keeps one process-wide registry of PermissionUtil helpers keyed by a string flag.
 * getSingleInstance lazily creates the manager and its map together under a class lock.
 * createPermission builds a helper bound to the given context and listener with the ONCSPASS
 * strategy and stores it, replacing any earlier helper with the same flag. getPermissiom looks one
 * up and falls back to the "application" entry.
 */
package com.zk.chameleon.channel.channel;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;
import com.welrilio.permission.RequestStrategy;

import java.util.HashMap;

public class ZKPermissionManager {
    private static ZKPermissionManager manager;
    private Context context;
    private static HashMap<String, PermissionUtil> p_map;

    private ZKPermissionManager() {
    }

    public static ZKPermissionManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKPermissionManager.class) {
                if (manager == null) {
                    // The map is created only alongside the instance, so every instance method can
                    // use it.
                    p_map = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    public void createPermission(String flag, Context context, AbsPermissionListener listener) {
        // PermissionUtil always gets a listener; a null one is swapped for one that ignores grant
        // and deny results.
        if (listener == null) {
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
        p_map.put(flag, permissionUtil);
    }

    public PermissionUtil getPermissiom(String flag) {
        // Unknown flags fall back to "application"; the result is null if that was never
        // registered either.
        if (p_map.get(flag) == null) {
            return p_map.get("application");
        }
        return p_map.get(flag);
    }
}
