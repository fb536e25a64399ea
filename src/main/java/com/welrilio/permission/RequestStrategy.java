package com.welrilio.permission;

/**
 * How PermissionUtil asks. ONCSPASS: every missing permission in one request, once.
 */
public enum RequestStrategy {
    ONCSPASS
}
