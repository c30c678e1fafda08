/*
 * Collects launch options for one activity start. Only transitionAnim and extras can be changed,
 * and putExtras creates the extras Bundle on first use, so later calls add to the same Bundle.
 */
package com.evvelio.alibx

import android.content.Context
import android.os.Bundle

internal class SchemeIntentOption(private val ctx: Context?) {

  val launcherMode: LauncherMode? = null

  var transitionAnim: OPTAnim? = null

  val transitionAnimEnterResId: Int? = null
  val transitionAnimExitResId: Int? = null

  var extras: Bundle? = null

  fun putExtras(putBlock: Bundle.() -> Unit) {
    val bundle = extras ?: Bundle().also { extras = it }
    putBlock(bundle)
  }

  val options: Bundle? = null

  override fun toString(): String {
    return "SchemeIntentOption(ctx=$ctx, launcherMode=$launcherMode, transitionAnim=$transitionAnim, transitionAnimEnterResId=$transitionAnimEnterResId, transitionAnimExitResId=$transitionAnimExitResId, extra=$extras, options=$options)"
  }
}
