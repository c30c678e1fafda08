/*
 * Checks whether values are empty across common Java, Android and JSON container types; isAllEmpty
 * and isAllNotEmpty apply isEmpty to each of their varargs.
 */
package com.meldano.widget.evvelio;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

public final class ObjectUtils {
    /**
     * Null counts as empty, and strings, arrays, collections, maps, sparse arrays and JSONArray
     * count as empty at size 0. Any other non-null object, such as Integer 0 or a blank " "
     * string, is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        } else if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        } else if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        } else if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        } else if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
            return true;
        } else if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof JSONArray && ((JSONArray) obj).length() == 0) {
            return true;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0;
        }
    }

    /**
     * Null or zero-length objs gives true, so isAllEmpty() is true. Otherwise any non-empty item
     * gives false: (null, "") is true and ("", "a") is false.
     */
    public static boolean isAllEmpty(Object... objs) {
        if (isEmpty(objs))
            return true;
        for (Object item : objs) {
            if (isNotEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isAllNotEmpty(Object... objs) {
        // This uses the opposite rule: no items gives false, and a single empty item, as in ("a",
        // null), also gives false.
        if (isEmpty(objs))
            return false;
        for (Object item : objs) {
            if (isEmpty(item)) {
                return false;
            }
        }
        return true;
    }
}
