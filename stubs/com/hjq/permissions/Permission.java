// Stand-in for XXPermissions (com.hjq.permissions, not served): the permission groups callers request.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    /** Not a manifest permission: stands for the app's notification settings page. */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private Permission() {
    }

    public static final class Group {

        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
