/*
 * Handles the result of a location permission request: on grant it registers a listener through
 * BaiduLbsUtil on the current FragmentActivity, saves coordinates to PermissionUtil2 unless some
 * are already stored, and then calls locSucLis.
 */
package com.meldano.app.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evvelio.alibx.showToast

class LocationPermissionCallback(private val locSucLis: () -> Unit,
                                 private val showTips: Boolean,
                                 private val ctx: Context) : OnPermissionCallback {
    override fun onDenied(permissions: MutableList<String>?, quick: Boolean) {
        // showTips receives isDialogAgreed from PermissionUtil2, so the toast and settings page
        // appear only after the user agreed in the popup.
        if (!showTips) return
        if (quick) {
            "权限被禁用, 请手动开启".showToast()
            XXPermissions.startPermissionActivity(ctx, permissions)
        }
    }

    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
        // With no current FragmentActivity, no listener is registered and locSucLis is never
        // called.
        val aty = ActivityStack.currentActivity() as? FragmentActivity ?: return
        BaiduLbsUtil.addListener(aty) { longitude, latitude ->
            PermissionUtil2.setLocationDone(true)
            // Stored coordinates win, so the new fix is dropped and the first saved location
            // persists.
            if (PermissionUtil2.getLongitude() != null && PermissionUtil2.getLatitude() != null) {
                locSucLis()
                return@addListener
            }

            PermissionUtil2.setLongitude(longitude)
            PermissionUtil2.setLatitude(latitude)
            locSucLis()
        }
    }
}
