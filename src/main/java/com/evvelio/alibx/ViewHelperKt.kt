package com.evvelio.alibx

import android.view.View
import com.google.android.material.button.MaterialButton

/**
 * Also clears the icon, so it undoes setLoadingIconState.
 */
fun MaterialButton?.setButtonEnabled(
    enabled: Boolean? = true
) = ViewHelper.applyButtonState(this, enabled)

/**
 * Uses a 500 ms window by default. See ViewHelper.setThrottledClickListener for how repeated taps
 * are handled.
 */
fun <V : View> V?.setOnClickListener(
    delay: Long = 500,
    onClick: (V) -> Unit
) = ViewHelper.setThrottledClickListener(this, delay, onClick)

fun <V : View> V?.setOnDebouncedClickListener(
    delay: Long = 500,
    onClick: (V) -> Unit
) = ViewHelper.setDebouncedClickListener(this, delay, onClick)

fun View?.setSelectableBackgroundFlag(isAction: Boolean = false) {
    ViewHelper.setSelectableBackground(this, isAction)
}

/**
 * By default the spinner takes the button's text color and the button is disabled while loading.
 */
fun MaterialButton?.setLoadingIconState(
    tintColor: Int? = this?.textColors?.defaultColor,
    enabled: Boolean? = false,
) = ViewHelper.setLoadingIcon(this, tintColor, enabled)
