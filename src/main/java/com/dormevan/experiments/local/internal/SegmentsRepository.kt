/*
 * Stores segment choices keyed by experiment id; a null load means nothing is saved.
 */
package com.dormevan.experiments.local.internal

internal interface SegmentsRepository {
    suspend fun loadSegments(): Map<String, Int>?
    suspend fun saveSegments(segments: Map<String, Int>)
}
