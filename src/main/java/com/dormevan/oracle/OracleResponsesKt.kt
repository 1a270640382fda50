package com.dormevan.oracle

import com.dormevan.oracle.models.OracleResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.x
import kotlinx.coroutines.flow.y

suspend fun OracleResponseRepository.awaitResponse(): OracleResponse? =
    this.responseFlow().y()

/**
 * This goes through notNullCachedResponse rather than responseFlow, so the result type excludes
 * null.
 */
suspend fun OracleResponseRepository.awaitNotNullCachedResponse(): OracleResponse =
    this.notNullCachedResponse().y()

fun OracleResponseRepository.notNullCachedResponse(): Flow<OracleResponse> =
    this.responseFlow().x()
