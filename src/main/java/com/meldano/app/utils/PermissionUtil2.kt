/*
 * Keeps the device coordinates in memory and in a DataStore, and drives the location permission
 * flow. When permissions are missing and showDialog is set, requestLocation first shows a
 * PopFindOrganPer popup. Agreeing re-enters requestLocation with the dialog off and tips on.
 * XXPermissions then requests both location permissions, and LocationPermissionCallback stores
 * coordinates through the setters. Once the callback sets locationDone, later requests return
 * immediately, and every read and write blocks the calling thread through runBlocking.
 */
package com.meldano.app.utils

import android.content.Context
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import com.hjq.permissions.XXPermissions
import com.meldano.app.App
import com.meldano.app.ui.pop.PopFindOrganPer
import com.evvelio.alibx.getDataStore2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object PermissionUtil2 {
    private var longitude: Double? = null
    private var latitude: Double? = null
    /**
     * This flag is held only in memory, so it resets when the process restarts.
     */
    private var locationDone = false

    init {
        longitude = readDouble("PermissionUtil2_lng")
        latitude = readDouble("PermissionUtil2_lat")
    }

    fun setLocationDone(locationDone: Boolean) {
        this.locationDone = locationDone
    }

    fun getLatitude(): Double? {
        // When the field is null, it falls back to a fresh DataStore read, which picks up a value
        // written since the object was first loaded.
        return latitude ?: readDouble("PermissionUtil2_lat")
    }

    fun getLongitude(): Double? {
        return longitude ?: readDouble("PermissionUtil2_lng")
    }

    fun requestLocation(ctx: Context, showDialog: Boolean, isDialogAgreed: Boolean = false, locSucLis: () -> Unit) {
        if (locationDone) {
            return
        }
        if (!XXPermissions.isGranted(ctx, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION") && showDialog) {
            PopFindOrganPer(ctx, { requestLocation(ctx, false, true, locSucLis) }, {}).showPopupWindow()
            return
        }
        XXPermissions.with(ctx)
            .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .request(LocationPermissionCallback(locSucLis, isDialogAgreed, ctx))
    }

    fun setLatitude(latitude: Double?) {
        // Zero counts as no fix, so 0.0 is never stored, and the value is written to disk before
        // memory.
        if (latitude == null || latitude == 0.0) return
        writeDouble("PermissionUtil2_lat", latitude)
        this.latitude = latitude
    }

    fun setLongitude(longitude: Double?) {
        if (longitude == null || longitude == 0.0) return
        writeDouble("PermissionUtil2_lng", longitude)
        this.longitude = longitude
    }

    // Blocking read of the first stored value for the key; null when absent
    private fun readDouble(key: String): Double? {
        val dataStore = App.getInstance().getDataStore2()
        val preferencesKey = doublePreferencesKey(key)
        var result: Double? = null
        runBlocking {
            // The predicate always returns true, so first takes the first emitted snapshot and
            // result stays null when the key is absent.
            dataStore.data.first { preferences ->
                val value = preferences[preferencesKey]
                if (value != null) {
                    result = value
                }
                true
            }
        }
        return result
    }

    // Blocking write of the value under the key
    private fun writeDouble(key: String, value: Double) {
        val dataStore = App.getInstance().getDataStore2()
        runBlocking {
            dataStore.edit { preferences ->
                preferences[doublePreferencesKey(key)] = value
            }
        }
    }
}
