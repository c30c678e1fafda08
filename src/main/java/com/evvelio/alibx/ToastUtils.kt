/*
 * Extensions that show any value's string form as a toast through ToastHelper.
 */
package com.evvelio.alibx

import android.widget.Toast.LENGTH_SHORT

/**
 * A null receiver shows the text "null", since Any?.toString() returns it.
 */
fun Any?.showAsToast(duration: Int = LENGTH_SHORT) {
    ToastHelper.show(toString(), duration)
}

/**
 * A null receiver shows nothing.
 */
fun Any?.showToast(duration: Int = LENGTH_SHORT) {
    this ?: return
    ToastHelper.show(toString(), duration)
}
