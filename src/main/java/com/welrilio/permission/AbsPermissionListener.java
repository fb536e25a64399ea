package com.welrilio.permission;

import java.util.List;

/**
 * Hears the outcome of a PermissionUtil request, one permission at a time.
 */
public abstract class AbsPermissionListener {

    public abstract void onGrantedPermission(int requestCode, String permission);

    public abstract void onDeniedPermission(int requestCode, String permission);

    /**
     * Denied permissions that the user asked not to be asked for again; nothing by default.
     */
    public void onDeniedPermissionAndDonAsk(List<String> failDenyPermission, int requestCode) {
    }
}
