package com.welrilio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions on behalf of one context. Built through Builder.
 */
public class PermissionUtil {
    private final Context context;
    private final AbsPermissionListener listener;
    private final RequestStrategy strategy;

    private PermissionUtil(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        strategy = builder.strategy;
    }

    /**
     * An empty permission means the dangerous permissions that the app's manifest declares. Granted
     * ones are reported at once; the rest are asked from the Activity in one request with the
     * given code. A context that is no Activity cannot ask, so the rest are reported denied.
     */
    public void requestPermissions(int requestCode, String permission) {
        String[] permissions = TextUtils.isEmpty(permission) ? dangerousManifestPermissions() : new String[]{permission};
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                listener.onGrantedPermission(requestCode, p);
            } else {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        if (context instanceof Activity && strategy == RequestStrategy.ONCSPASS) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
        } else {
            for (String p : missing) {
                listener.onDeniedPermission(requestCode, p);
            }
        }
    }

    private String[] dangerousManifestPermissions() {
        List<String> dangerous = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(p, 0);
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            dangerous.add(p);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A permission the system does not know is not asked for.
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dangerous.toArray(new String[0]);
    }

    public static class Builder {
        private Context context;
        private AbsPermissionListener listener;
        private RequestStrategy strategy = RequestStrategy.ONCSPASS;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(AbsPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder strategy(RequestStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(this);
        }
    }
}
