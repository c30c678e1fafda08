/*
 * Wraps a route string as a parsed Uri, compares routes by scheme, host and path while ignoring
 * the query, and exposes the query as a map or a Bundle of strings.
 */
package com.evvelio.alibx

import android.net.Uri
import android.os.Bundle

class RouteUri(route: String?) {

  var uri: Uri? = route?.let { Uri.parse(it) }
    private set

  fun matchesRoute(other: RouteUri): Boolean {
    return uri?.scheme == other.uri?.scheme &&
      uri?.host == other.uri?.host &&
      uri?.path == other.uri?.path
  }

  fun toBundle(): Bundle? {
    return getQueryParams()?.let { kvs ->
      Bundle().apply { kvs.forEach { putString(it.key, it.value) } }
    }
  }

  fun getQueryParams(): HashMap<String, String?>? {
    // Returns null, not an empty map, when there is no query, so toBundle yields null then.
    if (uri == null || uri?.query == null) return null
    val queryParams = HashMap<String, String?>()
    uri?.queryParameterNames?.forEach { queryParams[it] = uri?.getQueryParameter(it) }
    return queryParams
  }

  fun queryParams(): HashMap<String, String?>? = getQueryParams()

  override fun toString(): String = uri.toString()
}

/**
 * Null for a null or blank string.
 */
fun String?.toUrlInfo(): RouteUri? = if (isNullOrBlank()) null else RouteUri(this)
