package com.meldano.app.util

import android.content.res.Resources

/**
 * dp to px with the system display density, rounded to the nearest pixel.
 */
fun Int.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
