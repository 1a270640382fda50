/*
 * Null helpers that either substitute a default or report a null reference. Reporting logs through
 * IronLog.API or throws, and returns whether the reference was non-null.
 */
package app.ads.util

import com.ironsource.mediationsdk.logger.IronLog

object NullChecks {
    @JvmStatic
    fun <T> firstNonNull(
        reference: T?,
        `default`: T,
    ): T = reference ?: `default`

    /**
     * Never throws: a null is only logged and reported as false.
     */
    @JvmStatic
    fun checkNotNull(
        reference: Any?,
        errorMessage: String,
    ): Boolean = checkNotNullOrLog(reference, errorMessage)

    @JvmStatic
    fun checkNotNullOrLog(
        reference: Any?,
        errorMessage: String = "reference is null",
        shouldThrowException: Boolean = false,
    ): Boolean =
        reference != null || run {
            // Reached only when reference is null; with shouldThrowException the
            // NullPointerException replaces the false result.
            when {
                shouldThrowException -> throw NullPointerException(errorMessage)
                else -> IronLog.API.error(errorMessage)
            }
            false
        }
}
