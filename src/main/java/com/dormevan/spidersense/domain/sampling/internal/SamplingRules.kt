/*
 * Decides whether one sampling rule applies to an event and, if it does, whether to keep the
 * event, returning Match with a keep flag or NoMatch. evaluateRule is the entry point RuleSampler
 * calls for each rule. matchRule dispatches on the rule kind and recurses into itself for AndRule
 * sub-rules.
 */
package com.dormevan.spidersense.domain.sampling.internal

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SamplingRule

internal fun evaluateRule(
    rule: SamplingRule,
    event: CompleteDebugEvent,
    isSpooner: Boolean,
    isPremiumUser: Boolean,
    experiments: List<String>
): SamplingResult {
    return matchRule(rule, event, isSpooner, isPremiumUser, experiments)
}

@Suppress("LoopWithTooManyJumpStatements")
private fun matchRule(
    rule: SamplingRule,
    event: CompleteDebugEvent,
    isSpooner: Boolean,
    isPremiumUser: Boolean,
    experiments: List<String>
): SamplingResult {
    return when (rule) {
        is SamplingRule.Spooners -> if (isSpooner) SamplingResult.Match(rule.shouldSendEvent) else SamplingResult.NoMatch
        is SamplingRule.PremiumUsers -> if (isPremiumUser) SamplingResult.Match(rule.shouldSendEvent) else SamplingResult.NoMatch
        is SamplingRule.Categories -> {
            // Categories are joined with "/" and matched by substring, so an entry can match part
            // of a segment or span several. Example: categories [network, http] give
            // "network/http", which the entry HTTP matches after lowercasing.
            val eventPrefix = event.categories.joinToString("/")
            rule.entries.firstOrNull { entry ->
                eventPrefix.contains(entry.name.lowercase())
            }
                ?.let { entry -> SamplingResult.Match(entry.shouldSendEvent) }
                ?: SamplingResult.NoMatch
        }

        is SamplingRule.Experiments -> {
            // Experiments match by exact list membership of the lowercased entry name, and the
            // first entry in rule order wins.
            rule.entries.firstOrNull { experiment ->
                experiments.contains(experiment.name.lowercase())
            }?.let { matchingExperiment ->
                SamplingResult.Match(matchingExperiment.shouldSendEvent)
            } ?: SamplingResult.NoMatch
        }

        is SamplingRule.Severity -> {
            // Severity is compared by plain equality, with no lowercasing.
            rule.entries.firstOrNull { entry ->
                event.severity == entry.name
            }?.let { matchingEntry ->
                SamplingResult.Match(matchingEntry.shouldSendEvent)
            } ?: SamplingResult.NoMatch
        }

        is SamplingRule.Standard -> SamplingResult.Match(rule.shouldSendEvent)
        is SamplingRule.AndRule -> {
            // The event is kept only if every sub-rule matches and keeps it. The first NoMatch
            // makes the whole rule NoMatch, and the first drop returns Match(false) without
            // evaluating later sub-rules. An empty sub-rule list yields Match(true).
            for (subRule in rule.rules) {
                when (val result = matchRule(subRule, event, isSpooner, isPremiumUser, experiments)) {
                    is SamplingResult.NoMatch -> return SamplingResult.NoMatch
                    is SamplingResult.Match -> if (!result.keepEvent) {
                        return SamplingResult.Match(false)
                    }
                }
            }
            SamplingResult.Match(true)
        }
    }
}
