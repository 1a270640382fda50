/*
 * Defines how an Uploader is built from an event repository, an error callback, a user id, a
 * backend-sampling flag, a local sampler and an optional standard delay that defaults to null.
 */
package com.dormevan.spidersense.domain.uploader

import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.uploader.repository.EventUploadRepository

internal interface UploaderFactory {
    fun create(
        eventRetriever: EventUploadRepository,
        errorLogger: (SpiderSenseError) -> Unit,
        userId: String,
        shouldBackendSample: Boolean,
        sampler: EventSampler,
        standardDelayMillis: Long? = null
    ): Uploader
}
