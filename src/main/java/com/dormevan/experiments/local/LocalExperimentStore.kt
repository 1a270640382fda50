package com.dormevan.experiments.local

import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract to interact with local experiments data
 */
public interface LocalExperimentStore {

    /**
     * Returns a [Flow] of the current state of the segments.
     */
    public fun observeSegments(): Flow<Map<LocalExperiment, Int>>

    /**
     * Returns the current state of the segments.
     */
    public val segments: Map<LocalExperiment, Int>
}
