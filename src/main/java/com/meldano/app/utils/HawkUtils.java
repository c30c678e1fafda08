package com.meldano.app.utils;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public class HawkUtils {

    /**
     * Must run before any other method here, since Hawk rejects use before init.
     */
    public static void init(Context context) {
        Hawk.init(context).build();
    }

    public static <T> boolean put(String key, T t) {
        return Hawk.put(key, t);
    }

    public static void remove(String... keys) {
        for (String key : keys) {
            Hawk.delete(key);
        }
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return Hawk.get(key, null);
    }

    public static Boolean getBoolean(String key) {
        // An absent key gives false, never null.
        return Hawk.get(key, false);
    }

    public static long getLong(String key) {
        // An absent key gives 0.
        return Hawk.get(key, 0L);
    }

    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    /**
     * The stored value, or null when the key is absent. The caller's type is not checked here: a
     * value of another type fails where it is assigned.
     */
    public static <T> T getOrNull(String key) {
        return Hawk.get(key, null);
    }

}
