package com.evvelio.alibx

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

// Reads the current value stored under the key; null if it is missing or not a T.
inline fun <reified T> DataStore<Preferences>.get(preferencesKey: Preferences.Key<T>): T? {
    var result: T? = null
    // Blocks the calling thread until the stored data has been read once.
    runBlocking {
        // The predicate always returns true, so only the first snapshot is taken and collection
        // stops there.
        data.first { preferences ->
            preferences[preferencesKey]?.let { if (it is T) result = it }
            true
        }
    }
    return result
}

// Stores the value under a key whose type follows T; other types are stored as strings.
inline fun <reified T> DataStore<Preferences>.put(key: String, value: T) {
    // Blocks until edit completes the write, so a later get sees the new value.
    runBlocking {
        edit { preferences ->
            when (T::class) {
                // Branches follow T, not value's runtime type, so a Short value 5 is stored as the
                // string "5".
                Boolean::class -> { preferences[booleanPreferencesKey(key)] = value as Boolean }
                Int::class -> { preferences[intPreferencesKey(key)] = value as Int }
                Long::class -> { preferences[longPreferencesKey(key)] = value as Long }
                Double::class -> { preferences[doublePreferencesKey(key)] = value as Double }
                Float::class -> { preferences[floatPreferencesKey(key)] = value as Float }
                else -> { preferences[stringPreferencesKey(key)] = value.toString() }
            }
        }
    }
}
