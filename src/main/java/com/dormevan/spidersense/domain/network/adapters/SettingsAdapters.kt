/*
 * Provides a Moshi adapter factory for the sealed sampling rule type, which picks the subtype from
 * the "type" label of each JSON object. The polymorphic factory is built once per instance, and
 * create only delegates to it. For any type other than SamplingRuleEntity it returns null, so
 * Moshi tries its next factory.
 */
package com.dormevan.spidersense.domain.network.adapters

import com.dormevan.spidersense.domain.network.entities.sampling.SamplingRuleEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Reads and writes [SamplingRuleEntity] by its "type" label; each subtype's fields are handled by
 * its generated adapter.
 */
class SettingsAdapters : JsonAdapter.Factory {
    /**
     * Nested "and" rules are read through this same factory, because the elements of AndRule are
     * SamplingRuleEntity again. No fallback is set, so a label not listed here makes reading fail.
     */
    private val rules: JsonAdapter.Factory =
        PolymorphicJsonAdapterFactory.of(SamplingRuleEntity::class.java, "type")
            .withSubtype(SamplingRuleEntity.Standard::class.java, "standard")
            .withSubtype(SamplingRuleEntity.Spooners::class.java, "spooners")
            .withSubtype(SamplingRuleEntity.PremiumUsers::class.java, "premium_users")
            .withSubtype(SamplingRuleEntity.Categories::class.java, "categories")
            .withSubtype(SamplingRuleEntity.Experiments::class.java, "experiments")
            .withSubtype(SamplingRuleEntity.Severity::class.java, "severity")
            .withSubtype(SamplingRuleEntity.AndRule::class.java, "and")

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        rules.create(type, annotations, moshi)

    companion object {
        // Each call builds a new factory, and with it a new polymorphic factory.
        fun adapterFactory(): JsonAdapter.Factory = SettingsAdapters()
    }
}
