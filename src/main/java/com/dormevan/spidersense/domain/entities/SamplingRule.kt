/*
 * A sealed set of rule shapes: single on/off flags, lists of named on/off entries, and an AND over
 * nested rules.
 */
package com.dormevan.spidersense.domain.entities

/**
 * Domain model representing all the possible sampling rules
 */
sealed interface SamplingRule {

    data class Standard(
        val shouldSendEvent: Boolean
    ) : SamplingRule

    data class Spooners(
        val shouldSendEvent: Boolean
    ) : SamplingRule

    /**
     * Not itself a SamplingRule; it appears only as an element of the Categories, Experiments and
     * Severity entry lists.
     */
    data class NamedEntry(
        val name: String,
        val shouldSendEvent: Boolean
    )

    data class PremiumUsers(val shouldSendEvent: Boolean) : SamplingRule

    data class Categories(val entries: List<NamedEntry>) : SamplingRule

    data class Experiments(val entries: List<NamedEntry>) : SamplingRule

    data class Severity(val entries: List<NamedEntry>) : SamplingRule

    /**
     * Holds further SamplingRules, so rules can nest to any depth.
     */
    data class AndRule(val rules: List<SamplingRule>) : SamplingRule
}
