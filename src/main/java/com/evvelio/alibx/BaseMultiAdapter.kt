package com.evvelio.alibx

/**
 * Multi-type adapter over enum constants that are ViewHolderFactory.
 */
open class BaseMultiAdapter<T : Enum<T>>(styles: Array<T>) : MultiTypeAdapter<T>(styles)
