/*
 * Assigns a user to an experiment segment by hashing the user id together with the experiment id,
 * then walking the cumulative segment weights. getUserId asks Concierge for the id once and caches
 * it in memory. On failure it returns an empty string without caching it, so later calls ask
 * Concierge again.
 */
package com.dormevan.experiments.local.internal

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Result
import com.dormevan.experiments.local.LocalExperiment

internal class HashSegmenter(
    private val concierge: Concierge
) : ExperimentSegmenter {

    /**
     * Cached user id, kept in memory only.
     */
    private var userId: String? = null

    override suspend fun computeSegment(experiment: LocalExperiment): Int {
        val userId = getUserId()
        val totalWeight = experiment.segments.values.sumOf { it.weight }

        // With weights 30 and 70, totalWeight is 100, and a residue of 45 passes the first
        // segment's 30 and stops in the second.
        val userHash = Math.abs((userId + experiment.id).hashCode()) % totalWeight
        var seenWeight = 0
        experiment.segments.forEach { (index, segment) ->
            seenWeight += segment.weight
            if (userHash < seenWeight) {
                return index
            }
        }
        error("No segment found for userId '$userId' and experiment $experiment")
    }

    private suspend fun getUserId(): String {
        userId?.let {
            return it
        }

        return when (val result = concierge.getInternalId(Id.Predefined.Internal.InternalIdType.ANDROID_ID)) {
            is Result.Failure -> return ""
            is Result.Success -> {
                val value = (result.value as Id.Predefined.Internal).value
                userId = value
                value
            }
        }
    }
}
