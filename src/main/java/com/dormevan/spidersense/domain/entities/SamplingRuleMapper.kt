package com.dormevan.spidersense.domain.entities

import com.dormevan.spidersense.domain.network.entities.sampling.SamplingRuleEntity

/**
 * Converts a list of network [SamplingRuleEntity] to domain [SamplingRule].
 */
internal fun List<SamplingRuleEntity>.toDomainRules(): List<SamplingRule> = map { entity ->
    when (entity) {
        is SamplingRuleEntity.Spooners ->
            SamplingRule.Spooners(shouldSendEvent = entity.value)

        is SamplingRuleEntity.PremiumUsers ->
            SamplingRule.PremiumUsers(shouldSendEvent = entity.value)

        is SamplingRuleEntity.Categories ->
            SamplingRule.Categories(entries = entity.value.toNamedEntries())

        is SamplingRuleEntity.Experiments ->
            SamplingRule.Experiments(entries = entity.value.toNamedEntries())

        is SamplingRuleEntity.Severity ->
            SamplingRule.Severity(entries = entity.value.toNamedEntries())

        is SamplingRuleEntity.AndRule ->
            SamplingRule.AndRule(rules = entity.value.toDomainRules())

        is SamplingRuleEntity.Standard ->
            SamplingRule.Standard(shouldSendEvent = entity.value)
    }
}

/**
 * Converts a list of network [SamplingRuleEntity.NamedEntry] to domain [SamplingRule.NamedEntry].
 */
fun List<SamplingRuleEntity.NamedEntry>.toNamedEntries(): List<SamplingRule.NamedEntry> =
    map { entry ->
        SamplingRule.NamedEntry(
            name = entry.name,
            shouldSendEvent = entry.value
        )
    }
