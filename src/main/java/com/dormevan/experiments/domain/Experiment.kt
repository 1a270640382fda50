package com.dormevan.experiments.domain

/**
 * Represents an experiment.
 *
 * @property name the name of the experiment
 * @property segment the segment selected for the experiment
 * @property state the current state of the experiment
 * @property isCompatible whether the experiment is still compatible with the current experiments
 * configuration or not
 * @property segments the available segments of the experiment
 */
data class Experiment(
    val name: String,
    val segment: Segment?,
    val state: ExperimentState?,
    val isCompatible: Boolean?,
    val segments: List<Segment>
) {

    /**
     * Defines the running state of an experiment.
     *
     * @property sortOrder the sort order of the state. It starts from 1.
     */
    enum class ExperimentState(
        val sortOrder: Int
    ) {
        /**
         * sortOrder starts at 1 and rises along the lifecycle from DRAFT to COMPLETED, so keep it
         * increasing when adding a state.
         */
        DRAFT(1),

        RUNNING(2),

        OBSERVING(3),

        COMPLETED(4)
    }

    /**
     * Defines a single segment in an experiment.
     *
     * @property index numerical index of the segment
     * @property name name of the segment
     */
    data class Segment(
        val index: Int,
        val name: String?
    )
}
