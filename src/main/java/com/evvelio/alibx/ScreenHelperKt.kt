/*
 * Kotlin extensions that forward to ScreenHelper, so nullable views, contexts and activities can
 * call the margin, size and window helpers directly with the same null handling.
 */
package com.evvelio.alibx

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt

/**
 * 添加底部虚拟导航栏高度的 下外边距（非全面屏添加即可）
 */
fun View?.addNavigationBarMargin() = ScreenHelper.addNavigationBarMargin(this)

/**
 * 添加状态栏高度的 上外边距
 */
fun View?.addStatusBarMargin() = ScreenHelper.addStatusBarMargin(this)

/**
 * A null context yields 0, from the empty DisplayMetrics.
 */
val Context?.screenHeight get() = ScreenHelper.getScreenHeight(this)

val Context?.screenWidth get() = ScreenHelper.getScreenWidth(this)

val Context?.statusBarHeight get() = ScreenHelper.getStatusBarHeight(this)

/**
 * Window 布局/样式 (isFullEdge - 是否沉浸式（即内容溢出状态栏/底部栏） 默认 false)
 */
fun Activity.setupWindow(
    @ColorInt statusBarColor: Int = Color.TRANSPARENT,
    isDarkStatusBar: Boolean? = null,
    isFullEdge: Boolean = false,
    @ColorInt navigationBarColor: Int? = null,
    isDarkNavigationBar: Boolean? = null
) = ScreenHelper.setupWindow(
    this, statusBarColor, isDarkStatusBar,
    isFullEdge, navigationBarColor, isDarkNavigationBar
)

/**
 * Renamed because the JVM getter of the screenHeight extension property has the same signature in
 * this file's class.
 */
@JvmName("screenHeightOf")
fun getScreenHeight(context: Context?): Int = ScreenHelper.getScreenHeight(context)
