package com.dormevan.spidersense.domain.configuration

import com.dormevan.spidersense.domain.entities.SamplingDecision
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import kotlinx.coroutines.flow.Flow

/**
 * Decides whether and how events are uploaded, from the sampling settings of the backend.
 */
internal interface ConfigurationProvider {
    /**
     * Emits a decision at once and a new one each time the settings are renewed; failures along
     * the way go to [errorLogger].
     */
    fun observeSamplingDecisions(errorLogger: (SpiderSenseError) -> Unit): Flow<SamplingDecision>
}
