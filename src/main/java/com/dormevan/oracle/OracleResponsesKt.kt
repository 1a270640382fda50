/*
 * Suspending and flow helpers that read the repository's response flow.
 */
package com.dormevan.oracle

import com.dormevan.oracle.models.OracleResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Returns the first emission as is, which may be null.
 */
suspend fun OracleResponseRepository.awaitResponse(): OracleResponse? =
    this.responseFlow().first()

/**
 * Suspends until a non-null response is emitted.
 */
suspend fun OracleResponseRepository.awaitNotNullCachedResponse(): OracleResponse =
    this.notNullCachedResponse().first()

fun OracleResponseRepository.notNullCachedResponse(): Flow<OracleResponse> =
    this.responseFlow().filterNotNull()
