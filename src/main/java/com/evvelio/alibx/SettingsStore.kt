/*
 * Gives one Preferences DataStore per process, built by the top-level delegate under the
 * configured store name and reached through a Context extension or a nullable-context function.
 */
package com.evvelio.alibx

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(GlobalConfig.storeName)

fun Context.getDataStore2(): DataStore<Preferences> = dataStore

/**
 * Null for a null context.
 */
@JvmName("getDataStore2Of")
fun getDataStore2(context: Context?): DataStore<Preferences>? = context?.dataStore
