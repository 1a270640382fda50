package com.dormevan.oracle

import com.dormevan.oracle.models.ErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter

/**
 * Each invoke asks the Moshi instance anew; no adapter is stored here.
 */
internal class ErrorResponseAdapterProvider(private val moshi: Moshi) :
    () -> JsonAdapter<ErrorResponse> {
    override fun invoke() = moshi.adapter<ErrorResponse>()
}
