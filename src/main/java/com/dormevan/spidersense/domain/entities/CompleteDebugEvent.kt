package com.dormevan.spidersense.domain.entities

import com.dormevan.spidersense.logger.DebugEvent

/**
 * A [DebugEvent] together with what SpiderSense knows about it when it is processed: the form that
 * is stored, sampled and uploaded.
 */
data class CompleteDebugEvent(
    val id: String,
    val severity: String,
    val categories: List<String>,
    val description: String?,
    val errorCode: String?,
    val info: Map<String, Any>,
    val createdAt: Double,
    val isMetaEvent: Boolean,
    val skipSampling: Boolean,
    val isSpooner: Boolean,
    val isPremiumUser: Boolean,
    val experiments: List<String>,
) {
    companion object {
        /**
         * Joins [debugEvent] with its [metadata]. The event's own info wins over the metadata's on
         * a shared key. Meta events (SpiderSense's own errors) are never sampled out.
         */
        fun convert(debugEvent: DebugEvent, metadata: DebugEventMetadata): CompleteDebugEvent =
            CompleteDebugEvent(
                id = metadata.id,
                severity = debugEvent.severity.name,
                categories = debugEvent.category,
                description = debugEvent.description,
                errorCode = debugEvent.errorCode,
                info = metadata.additionalInfo.merge(debugEvent.info),
                createdAt = metadata.createdAt,
                isMetaEvent = metadata.isMetaEvent,
                skipSampling = metadata.isMetaEvent,
                isSpooner = metadata.isSpooner,
                isPremiumUser = metadata.isPremiumUser,
                experiments = metadata.experiments,
            )
    }
}
