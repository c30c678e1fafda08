package com.evvelio.alibx

/**
 * Null, blank or not a whole number gives 0.
 */
fun String?.toIntOrZero(): Int = this?.trim()?.toIntOrNull() ?: 0

fun String?.toSafeInt(): Int = toIntOrZero()

fun String?.toIntSafely(): Int = toIntOrZero()

fun orZero(value: Int?): Int = value ?: 0
