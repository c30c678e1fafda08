/*
 * Contract supplying activity classes and launch actions keyed by RouteUri, plus a default
 * activity class.
 */
package com.evvelio.alibx

import android.app.Activity
import android.content.Context
import android.os.Bundle

interface RouteRegistry {

    fun getActivityClasses(): HashMap<RouteUri, Class<out Activity>>

    fun getLaunchActions(): HashMap<RouteUri, (Context, Bundle) -> Unit>

    fun getDefaultActivity(): Class<out Activity>

}
