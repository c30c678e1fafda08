/*
 * Receives loading, has-more and error states pushed by DiffBaseAdapter.
 */
package com.meldano.widget.ktx.adapter

interface LoadMoreListener{
    fun setLoading(enable: Boolean)

    fun setHasMore(has:Boolean)

    fun setError(error: Boolean)
}
