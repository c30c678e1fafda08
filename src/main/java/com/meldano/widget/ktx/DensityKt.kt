package com.meldano.widget.ktx

/**
 * The system display density, the same value as [density].
 */
fun getDensity(): Float = density
