package com.dormevan.spidersense.domain.network.entities.sampling

import com.squareup.moshi.JsonClass

/**
 * A sampling rule as the backend sends it: an object whose "type" names the rule and whose
 * "value" holds its setting (see [com.dormevan.spidersense.domain.network.adapters.SettingsAdapters]).
 */
sealed class SamplingRuleEntity {
    @JsonClass(generateAdapter = true)
    data class Standard(val value: Boolean) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Spooners(val value: Boolean) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class PremiumUsers(val value: Boolean) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Categories(val value: List<NamedEntry>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Experiments(val value: List<NamedEntry>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Severity(val value: List<NamedEntry>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class AndRule(val value: List<SamplingRuleEntity>) : SamplingRuleEntity()

    /** One named on/off entry of Categories, Experiments or Severity. */
    @JsonClass(generateAdapter = true)
    data class NamedEntry(val name: String, val value: Boolean)
}
