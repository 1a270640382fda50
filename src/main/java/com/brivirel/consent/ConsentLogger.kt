/*
 * Writes consent messages to Timber at error level, tagged Consent.
 */
package com.brivirel.consent

import timber.log.Timber

internal object ConsentLogger {

    fun log(msg: String, vararg args: Any) {
        Timber.tag("Consent").e(msg, *args)
    }
}
