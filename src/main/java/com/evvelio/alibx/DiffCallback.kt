/*
 * Contract for comparing two list items by identity, by content equality, and for a change
 * payload.
 */
package com.evvelio.alibx

interface DiffCallback<E : Any> {
    fun getChangePayload(oldItem: E?, newItem: E?) : Any?
    fun areItemsTheSame(oldItem: E?, newItem: E): Boolean
    fun areContentsTheSame(oldItem: E?, newItem: E): Boolean
}
