package com.meldano.app.utils

import android.app.Activity
import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * The location permission of the screens that list things near the user. type names the asking
 * screen in the reports ("1" teacher list, "2" granted, "3" recommendations).
 */
object LocationPermissionUtils {

    private val PERMISSIONS = arrayOf(
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    )

    @JvmStatic
    fun hasLocationPermission(context: Context?): Boolean =
        context != null && XXPermissions.isGranted(context, *PERMISSIONS)

    /**
     * Calls back with true at once when granted, else asks and calls back with the answer.
     */
    @JvmStatic
    fun requestLocationPermission(activity: Activity, type: String, callback: (Boolean?) -> Unit) {
        if (hasLocationPermission(activity)) {
            callback(true)
            return
        }
        XXPermissions.with(activity).permission(*PERMISSIONS).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                reportPermission(type, all)
                callback(all)
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                reportPermission(type, false)
                callback(false)
            }
        })
    }

    @JvmStatic
    fun reportPermission(type: String, granted: Boolean) {
        AnalyticsUtil.onEvent("location_permission_${type}_${if (granted) "1" else "0"}")
    }

    /**
     * Back from the settings page: reports whether the permission is granted now.
     */
    fun onPermissionResult(type: String, activity: Activity, requestCode: Int) {
        reportPermission(type, hasLocationPermission(activity))
    }
}
