package com.dormevan.spidersense.domain.sampling.internal

/**
 * This sealed class represents the result of evaluating a [SamplingRule] against a [CompleteDebugEvent].
 * It can be one of two states:
 * 1. [Match]: Indicates that the [CompleteDebugEvent] matches the [SamplingRule].
 * It also contains a boolean indicating whether the event should be kept.
 * 2. [NoMatch]: Indicates that the [CompleteDebugEvent] does not match the [SamplingRule].
 */
sealed class SamplingResult {
    /**
     * keepEvent false still counts as a match: it stops later rules and drops the event.
     */
    data class Match(val keepEvent: Boolean) : SamplingResult()
    /**
     * Leaves the decision to the next rule.
     */
    data object NoMatch : SamplingResult()
}
