package com.dormevan.spidersense.logger

import com.dormevan.core.serialization.ErrorInfo

/**
 * Class used to pass data to [com.dormevan.spidersense.SpiderSenseApi.addLogger].
 *
 * @property category the category of the event. You can categorize events as you wish. The event
 * category shouldn't contain an id
 * @property severity the severity of the event
 * @property info information and fields to be associated with the event
 */
data class DebugEvent(
    val category: List<String>,
    val severity: Severity = Severity.INFO,
    val description: String? = null,
    val errorCode: String? = null,
    val info: ErrorInfo = ErrorInfo(),
) {

    /**
     * Enum describing the available severity parameters.
     *
     * @property level the level of severity.
     */
    enum class Severity(internal val level: Int) {
        /**
         * Regular event, for instance publish a notification news to many customers.
         */
        INFO(1),

        /**
         * Event that needs some attention but still not a priority, for example a new release
         * with breaking changes needs to be notified to a restricted set of customers.
         */
        WARNING(2),

        /**
         * Important event that needs to be addressed in a short period of time, for example a new
         * release has broken basic functionalities needed to use the app.
         */
        ERROR(3),

        /**
         * Critical event that needs to be addressed immediately,
         * for example a banner must be removed
         * immediately as it can be considered offensive.
         */
        CRITICAL(4),
    }
}
