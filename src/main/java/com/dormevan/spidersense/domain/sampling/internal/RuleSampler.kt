/*
 * Keeps or drops each debug event using an ordered rule list. Each rule's verdict comes from
 * evaluateRule, and the keepEvent flag of the first Match is used.
 */
package com.dormevan.spidersense.domain.sampling.internal

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SamplingRule
import com.dormevan.spidersense.domain.sampling.EventSampler

internal class RuleSampler(
    private val rules: List<SamplingRule>
) : EventSampler {

    override fun sample(debugEvents: List<CompleteDebugEvent>): List<CompleteDebugEvent> =
        debugEvents.filter { debugEvent -> matchesEvent(debugEvent) }

    // Events exempt from sampling are always kept; otherwise the first matching rule decides.
    private fun matchesEvent(completeDebugEvent: CompleteDebugEvent): Boolean =
        when (completeDebugEvent.skipSampling) {
            true -> true

            false -> {
                // The spooner, premium and experiment values are read once per event and passed to
                // every rule evaluation.
                val isSpooner = completeDebugEvent.isSpooner
                val isPremiumUser = completeDebugEvent.isPremiumUser
                val experiments = completeDebugEvent.experiments

                // asSequence makes evaluation lazy, so rules after the first Match are never
                // evaluated. If no rule matches, or the list is empty, the event is kept. Example:
                // with rules Spooners (shouldSendEvent false) then Standard (true), a spooner
                // event is dropped and any other event is kept.
                rules.asSequence()
                    .map { rule ->
                        evaluateRule(
                            rule,
                            completeDebugEvent,
                            isSpooner,
                            isPremiumUser,
                            experiments
                        )
                    }
                    .filterIsInstance<SamplingResult.Match>()
                    .firstOrNull()
                    ?.keepEvent ?: true
            }
        }
}
