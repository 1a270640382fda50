package com.dormevan.oracle.models

import com.squareup.moshi.JsonClass

/**
 * A subscription product of the user: the [features] it unlocks and the other apps it covers.
 */
@JsonClass(generateAdapter = true)
data class Subscription(
    val id: String,
    val features: Set<String> = emptySet(),
    val planId: String? = null,
    val secondaryApps: List<SecondaryApp> = emptyList(),
    val status: String = "active",
)

/**
 * A one-time product of the user, in the same shape as a [Subscription].
 */
@JsonClass(generateAdapter = true)
data class NonConsumable(
    val id: String,
    val features: Set<String> = emptySet(),
    val planId: String? = null,
    val secondaryApps: List<SecondaryApp> = emptyList(),
    val status: String = "active",
)

/**
 * Another app that a product covers, by its id at the backend.
 */
@JsonClass(generateAdapter = true)
data class SecondaryApp(
    val bspId: String = "",
    val planId: String? = null,
)
