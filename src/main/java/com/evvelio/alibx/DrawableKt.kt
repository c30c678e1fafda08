/*
 * Top-level shortcuts for building gradient and state-list drawables, converting between dp and px
 * and parsing color strings. Each of them hands its work to the shared DrawableFactory.instance.
 */
@file:JvmName("DrawableKt")

package com.evvelio.alibx

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * 构建渐变背景
 */
fun gradientDrawable(color: Int = 0, block: GradientDrawable.() -> Unit): Drawable {
  return DrawableFactory.instance.gradientDrawable(color, block)
}

/**
 * 构建状态 selector
 */
fun stateListDrawable(default: Drawable, block: (ViewStateMap<Drawable>) -> Unit): StateListDrawable {
  return DrawableFactory.instance.stateListDrawable(default, block)
}

/**
 * dp 转化 px
 */
fun dpToPx(dp: Float) = DrawableFactory.instance.dpToPx(dp)

/**
 * px 转化 dp
 */
fun pxToDp(px: Float) = DrawableFactory.instance.pxToDp(px)

/**
 * dpToPx unrounded, kept as a Float for radii and text sizes.
 */
@JvmName("floatDpToPx")
fun Float.dpToPx(): Float = this * DrawableFactory.instance.density()

/**
 * Given a JVM name because a Float receiver compiles to the same pxToDp(float) signature as the
 * top-level pxToDp above; floatDpToPx exists for the same reason.
 */
@JvmName("floatPxToDp")
fun Float.pxToDp(): Float = DrawableFactory.instance.pxToDp(this)

/**
 * Unlike the Float-returning dpToPx() function, this property goes through the factory's dpToPx
 * and yields its Int, so 1.5f.dpToPx and 1.5f.dpToPx() can differ.
 */
val Float.dpToPx: Int get() = DrawableFactory.instance.dpToPx(this)

/**
 * 构建渐变背景 (同 gradientDrawable)
 */
fun createGradientDrawable(color: Int = 0, block: GradientDrawable.() -> Unit): Drawable =
  DrawableFactory.instance.gradientDrawable(color, block)

fun shapeDrawable(color: Int = 0, block: GradientDrawable.() -> Unit): Drawable =
  DrawableFactory.instance.gradientDrawable(color, block)

/**
 *  兼容解析色值string "#888888"
 */
fun parseColor(s: String?) = DrawableFactory.instance.parseColor(s)
