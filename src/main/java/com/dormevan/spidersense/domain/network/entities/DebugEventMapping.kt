/*
 * Copies a CompleteDebugEvent field by field into the DebugEventForBackend shape that the JSON
 * adapter writes, changing no value.
 */
package com.dormevan.spidersense.domain.network.entities

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent

internal fun CompleteDebugEvent.toDebugEventForBackend(): DebugEventForBackend = DebugEventForBackend(
    id = id,
    severity = severity,
    categories = categories,
    description = description,
    errorCode = errorCode,
    info = info,
    createdAt = createdAt,
    isMetaEvent = isMetaEvent,
)
