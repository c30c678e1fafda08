package com.meldano.app.utils

import android.app.Activity
import androidx.appcompat.widget.Toolbar

/** This many dp in whole pixels. */
val Int.dp: Int get() = CommonUtils.dpToPx(toFloat())

/** This many dp in whole pixels. */
fun Float.dp2px(): Int = CommonUtils.dpToPx(this)

/** ToolbarUtil.setupCloseToolbar for this toolbar. */
fun Toolbar.setupCloseToolbar(activity: Activity, title: String?) = ToolbarUtil.setupCloseToolbar(this, activity, title)
