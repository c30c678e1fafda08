// Stand-in for XXPermissions (com.hjq.permissions, not served): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when at least one of them was denied for good, so only the settings screen
     *              can grant it now
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
