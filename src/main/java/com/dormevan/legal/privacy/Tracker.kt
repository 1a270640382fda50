package com.dormevan.legal.privacy

/**
 * Something in the app that collects data about the user, such as an analytics SDK. The
 * [TrackerRegistry] sets [enabled] from the user's stored privacy choices when it is registered.
 */
interface Tracker {
    /** The tracker's own name; a choice stored for this name wins over one for its [category]. */
    val name: String

    val category: Category

    /** Whether the tracker may collect data; implementations start or stop collecting on a change. */
    var enabled: Boolean

    /** The kinds of trackers that the user can allow or refuse as a whole. */
    enum class Category {
        TECHNICAL,
        ANALYTICS,
        PROFILING,
    }
}
