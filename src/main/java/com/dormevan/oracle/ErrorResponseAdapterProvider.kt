/*
 * Supplies the JSON serializer for the backend's error bodies. ErrorResponseAdapterProvider looks
 * up Moshi's adapter for ErrorResponse, and errorAdapter passes it to Kotlin's lazy, so that
 * lookup runs at most once, when first read.
 */
package com.dormevan.oracle

import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter

@OptIn(ExperimentalStdlibApi::class)
internal class ErrorResponseAdapterProvider(private val moshi: Moshi) :
    () -> JsonAdapter<ErrorResponse> {
    override fun invoke() = moshi.adapter<ErrorResponse>()
}

/**
 * The serializer of the backend's error bodies.
 */
internal fun errorAdapter(): JsonSerializer<ErrorResponse> =
    LazyJsonAdapter(lazy(ErrorResponseAdapterProvider(MoshiProvider.moshi())))
