package com.evvelio.alibx

/**
 * Which Glide caches a request may use.
 */
enum class CacheType {
    All, None, Memory, Disk
}
