package com.dormevan.experiments.local

/**
 * Represents a local experiment.
 *
 * @property id experiment id
 * @property status experiment status, [LocalExperimentStatus.RUNNING] or
 * [LocalExperimentStatus.OBSERVING]
 * @property segments all the available experiment segments, keyed by segment index
 * @property audienceCondition a block of code to evaluate if the user is part of the experiment
 * or not.
 * @property ephemeral whether the experiment is ephemeral
 */
public class LocalExperiment {
    /**
     * These lateinit properties must all be set before equals, hashCode or toString is called,
     * because those read them and throw UninitializedPropertyAccessException otherwise.
     */
    public lateinit var id: String
    public lateinit var status: LocalExperimentStatus
    public lateinit var audienceCondition: () -> Boolean
    public lateinit var segments: Map<Int, LocalSegment>
    public var ephemeral: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalExperiment) return false
        if (id != other.id) return false
        if (status != other.status) return false
        // Function values usually compare by identity, so two experiments are equal only when they
        // share the same audienceCondition instance.
        if (audienceCondition != other.audienceCondition) return false
        if (segments != other.segments) return false
        return ephemeral == other.ephemeral
    }

    /**
     * Experiments are used as map keys, so fields must not change after insertion or lookups stop
     * matching.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + audienceCondition.hashCode()
        result = 31 * result + segments.hashCode()
        result = 31 * result + if (ephemeral) 1 else 0
        return result
    }

    override fun toString(): String =
        "LocalExperiment(id=$id, status=$status, audienceCondition=$audienceCondition, segments=$segments, ephemeral=$ephemeral)"

    /**
     * Defines the running state of an experiment.
     */
    public enum class LocalExperimentStatus {

        RUNNING,

        OBSERVING,
    }

    public class LocalSegment {
        public var weight: Int = 0
        public var name: String? = null
        /**
         * Must be set before equals, hashCode or toString of the segment, which read it.
         */
        public lateinit var overrides: Map<out SegmentOverrideKey<Any>, Any>

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocalSegment) return false
            if (weight != other.weight) return false
            if (name != other.name) return false
            return overrides == other.overrides
        }

        override fun hashCode(): Int {
            var result = weight
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + overrides.hashCode()
            return result
        }

        override fun toString(): String =
            "Segment(weight=$weight, name=$name, overrides=$overrides)"
    }
}
