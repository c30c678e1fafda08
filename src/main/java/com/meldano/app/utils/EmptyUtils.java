package com.meldano.app.utils;

import android.util.SparseArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks for any value: null, an empty text, collection, map, array or sparse
 * array counts as empty. isBlank also counts blank text (only spaces) as empty.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        if (obj instanceof SparseArray) return ((SparseArray<?>) obj).size() == 0;
        if (obj.getClass().isArray()) return Array.getLength(obj) == 0;
        return false;
    }

    public static boolean isBlank(Object obj) {
        if (obj instanceof CharSequence) return obj.toString().trim().length() == 0;
        return isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * True when every value is not empty.
     */
    public static boolean isNotEmpty(Object... objs) {
        return isAllNotEmpty(objs);
    }

    public static boolean isAllEmpty(Object... objs) {
        if (objs == null) return true;
        for (Object o : objs) {
            if (!isEmpty(o)) return false;
        }
        return true;
    }

    public static boolean isAllNotEmpty(Object... objs) {
        if (objs == null) return false;
        for (Object o : objs) {
            if (isEmpty(o)) return false;
        }
        return true;
    }

    public static boolean isAnyEmpty(Object... objs) {
        return !isAllNotEmpty(objs);
    }

    public static boolean isAnyNotEmpty(Object... objs) {
        return !isAllEmpty(objs);
    }
}
