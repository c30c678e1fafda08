/*
 * Routes posted values by string key to callbacks stored per owner and key in a concurrent map.
 * Registering a LifecycleOwner under a key it has no entry for also adds a lifecycle observer that
 * removes all of that owner's entries on ON_DESTROY. post calls, on the caller's thread, every
 * callback under the key whatever its owner. Registering the same owner and key again replaces the
 * earlier callback.
 */
package com.evvelio.alibx

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap

/**
 * Describe : 基于 lifecycle 的简单事件总线, 自动解除引用
 */
internal object LifecycleEventBus {
  private val busMap by lazy { ConcurrentHashMap<TagKey, (Any?) -> Unit>() }

  /**
   * equals and hashCode use both tag and key, so each owner holds at most one callback per key.
   */
  class TagKey(private val tag: Any, private val key: String) {
    fun matchesKey(k: String) = k == key
    fun matchesTag(t: Any) = t == tag
    fun matches(t: Any, k: String) = matchesTag(t) && matchesKey(k)
    override fun toString(): String {
      return "TagKey(tag=$tag, key='$key')"
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is TagKey) return false

      if (tag != other.tag) return false
      if (key != other.key) return false

      return true
    }

    override fun hashCode(): Int {
      var result = tag.hashCode()
      result = 31 * result + key.hashCode()
      return result
    }
  }

  private fun register(tag: Any, key: String, observer: (Any?) -> Unit) {
    val map = filterEntries { it.matches(tag, key) }
    if (map.isEmpty()) {
      busMap[TagKey(tag, key)] = observer
      // Added once per new owner and key pair, so an owner observing three keys gets three
      // lifecycle observers, each clearing all its entries.
      if (tag is LifecycleOwner) tag.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) unregister(tag)
      })
    } else
      map.keys.forEach { busMap[it] = observer }
  }

  private fun unregister(tag: Any) {
    filterEntries { it.matchesTag(tag) }.keys.forEach { busMap.remove(it) }
  }

  @Synchronized
  private fun filterEntries(predicate: (TagKey) -> Boolean) =
    busMap.filter { predicate(it.key) }

  fun post(key: String, value: Any? = null) = filterEntries { it.matchesKey(key) }.values.forEach { it(value) }

  fun observeActivity(tag: ComponentActivity, key: String, observer: (Any?) -> Unit) =
    register(tag, key, observer)

  fun observeFragment(tag: Fragment, key: String, observer: (Any?) -> Unit) =
    register(tag, key, observer)

  /**
   * Like observeActivity, with the posted value cast to T; a value of another type reaches
   * observer as null.
   */
  @JvmName("observeActivityTyped")
  inline fun <reified T> observeActivity(tag: ComponentActivity, key: String, crossinline observer: (T?) -> Unit) =
    observeActivity(tag, key) { value: Any? -> observer(value as? T) }

  fun observe(tag: LifecycleOwner, key: String, observer: (Any?) -> Unit) =
    register(tag, key, observer)
}
