package com.dormevan.serialization.json

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The Moshi instance that the libraries share. Classes with a generated adapter use it; other
 * Kotlin classes are read by reflection.
 */
object MoshiProvider {
    private val moshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    fun moshi(): Moshi = moshi
}
