package com.dormevan.experiments.local

import kotlinx.coroutines.flow.h_2

/**
 * Defines the contract to interact with local experiments data
 */
public interface LocalExperimentStore {

    /**
     * Returns a [h_2] of the current state of the segments.
     */
    public fun observeSegments(): h_2<Map<LocalExperiment, Int>>

    /**
     * Returns the current state of the segments.
     */
    public val segments: Map<LocalExperiment, Int>
}
