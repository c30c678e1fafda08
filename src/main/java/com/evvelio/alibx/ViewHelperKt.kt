/*
 * Extension shortcuts over ViewHelper for nullable views and buttons. setOnClickListener with a
 * delay uses throttling, where every tap resets the timer. The single-click and onClick variants
 * use debouncing at 500 ms, where only accepted taps do. showLoading and hideLoading pair up to
 * put a spinner on a button and disable it, then clear the icon and enable it again.
 */
package com.evvelio.alibx

import android.view.View
import com.google.android.material.button.MaterialButton

fun MaterialButton?.setButtonEnabled(
    enabled: Boolean? = true
) = ViewHelper.applyButtonState(this, enabled)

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
 * By default the spinner is tinted with the button's current text color and the button is
 * disabled.
 */
fun MaterialButton?.setLoadingIconState(
    tintColor: Int? = this?.textColors?.defaultColor,
    enabled: Boolean? = false,
) = ViewHelper.setLoadingIcon(this, tintColor, enabled)

/**
 * Single taps only: a tap within 500 ms of the last accepted one is dropped.
 */
fun <V : View> V?.setOnSingleClickListener(onClick: (V) -> Unit) = setOnDebouncedClickListener(500, onClick)

fun <V : View> V?.setOnSingleClick(onClick: (V) -> Unit) = setOnDebouncedClickListener(500, onClick)

fun <V : View> V?.onClick(onClick: (V) -> Unit) = setOnDebouncedClickListener(500, onClick)

/**
 * The theme's touch ripple as background.
 */
fun View?.addClickEffect() = setSelectableBackgroundFlag(false)

/**
 * Spinner icon, button disabled until hideLoading.
 */
fun MaterialButton?.showLoading() = setLoadingIconState()

/**
 * Re-enables by default and clears the icon, which removes the spinner.
 */
fun MaterialButton?.hideLoading() = setButtonEnabled()

fun setLoading(button: MaterialButton?) = button.showLoading()

fun resetLoading(button: MaterialButton?) = button.hideLoading()
