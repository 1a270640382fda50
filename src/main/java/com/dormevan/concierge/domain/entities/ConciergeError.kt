package com.dormevan.concierge.domain.entities

/**
 * Why Concierge could not give an id.
 */
data class ConciergeError(
    val severity: ConciergeSeverity,
    val domain: Domain,
    val category: ConciergeErrorCategory,
    val causeDescription: String?,
    val cause: Throwable? = null,
) {
    enum class ConciergeSeverity { CRITICAL, WARNING }

    /** Which kind of id failed. */
    enum class Domain { INTERNAL_ID, EXTERNAL_ID, CUSTOM_ID }

    enum class ConciergeErrorCategory {
        /** Reading or writing the stored ids failed. */
        STORAGE,

        /** The source of the id failed or has none to give. */
        UNAVAILABLE,

        /** A provider broke its contract. */
        INCONSISTENT_STATE,
    }
}
