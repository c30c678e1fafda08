/*
 * Navigation helpers: starting with options goes through Navigator.start, overrideTransition maps
 * each OPTAnim value to an animation pair, and asRoute wraps a string in a RouteUri.
 */
package com.evvelio.alibx

import android.app.Activity
import android.content.Context
import com.meldano.widget.R

internal fun Context?.startWithOption(clazz: Class<out Activity>, option: SchemeIntentOption.() -> Unit) =
  Navigator.start(this, clazz, option)

internal fun Activity?.overrideTransition(enum: OPTAnim) {
  if (this == null) return
  // A null activity does nothing. The first argument is the entering animation and the second the
  // exiting one, 0 means none, and any unlisted value leaves the transition unchanged.
  when (enum) {
    OPTAnim.None -> overridePendingTransition(0, 0)
    OPTAnim.FadeInOut -> overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    OPTAnim.FadeIn -> overridePendingTransition(android.R.anim.fade_in, R.anim.opt_hold)
    OPTAnim.FadeOut -> overridePendingTransition(R.anim.opt_hold, android.R.anim.fade_out)
    OPTAnim.SlideLeftRight -> overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_right_exit)
    OPTAnim.SlideRightLeft -> overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_exit)
    OPTAnim.SlideToTop -> overridePendingTransition(R.anim.slide_bottom_enter, R.anim.opt_hold)
    OPTAnim.SlideToBottom -> overridePendingTransition(R.anim.opt_hold, R.anim.slide_bottom_exit)
    else -> Unit
  }
}

val String.asRoute get() = RouteUri(this)
