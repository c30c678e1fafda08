package com.evvelio.alibx

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * 构建渐变背景
 */
inline fun gradientDrawable(color: Int = 0, block: GradientDrawable.() -> Unit): Drawable {
  // Every helper in this file forwards to DrawableFactory.instance and keeps no state of its own.
  return DrawableFactory.instance.gradientDrawable(color, block)
}

/**
 * 构建状态 selector
 */
fun stateListDrawable(default: Drawable, block: ViewStateMap<Drawable>.() -> Unit): StateListDrawable {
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
 *  兼容解析色值string "#888888"
 */
fun parseColor(s: String?) = DrawableFactory.instance.parseColor(s)
