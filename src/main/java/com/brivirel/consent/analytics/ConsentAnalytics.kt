/*
 * Both start and setEnabled return Unit and do nothing else.
 */
package com.brivirel.consent.analytics

class ConsentAnalytics {

    fun start() = Unit
    fun setEnabled(enabled: Boolean) = Unit
}
