package com.meldano.app.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Stand-in for the Baidu location SDK (not served): a plain location source. The location is the
 * one last set with setLocation (0.0, 0.0 until then, as a test or the host sets it); listeners get
 * (longitude, latitude) on the main thread after the call, and again on each setLocation while
 * their owner lives.
 */
object BaiduLbsUtil {

    @JvmStatic
    var longitude = 0.0
        private set

    @JvmStatic
    var latitude = 0.0
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = LinkedHashMap<(Double, Double) -> Unit, LifecycleOwner>()

    @JvmStatic
    fun setLocation(longitude: Double, latitude: Double) {
        this.longitude = longitude
        this.latitude = latitude
        listeners.keys.toList().forEach { deliver(it) }
    }

    /**
     * Delivers the location now and on every change until owner is destroyed.
     */
    @JvmStatic
    fun addListener(owner: LifecycleOwner, listener: (Double, Double) -> Unit) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        listeners[listener] = owner
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(listener)
        })
        deliver(listener)
    }

    /**
     * Delivers the location once.
     */
    @JvmStatic
    fun requestLocation(activity: Activity?, listener: (Double, Double) -> Unit) {
        if (activity == null) return
        handler.post { if (!activity.isFinishing) listener(longitude, latitude) }
    }

    private fun deliver(listener: (Double, Double) -> Unit) {
        val lng = longitude
        val lat = latitude
        handler.post { if (listeners.containsKey(listener)) listener(lng, lat) }
    }
}
