/*
 * Returns a fresh clone of an array, and an empty array for null input.
 */
package com.huawei.wisesecurity.kfs.util;

/**
 * 对数组的一些常用操作
 */
public final class ByteArrays {

    public static byte[] copy(byte[] src) {
        if (src == null) {
            return new byte[0];
        } else {
            return src.clone();
        }
    }
}
