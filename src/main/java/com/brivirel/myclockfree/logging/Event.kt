/*
 * Sealed set of loggable events that each delegate routes on with a when expression. Every variant
 * wraps the payload that a particular delegate reads, such as a PicoEvent, an ErrorEntity or a
 * failure's exception.
 */
package com.brivirel.myclockfree.logging

import androidx.annotation.Keep
import com.brivirel.myclockfree.error.entities.ErrorEntity
import com.dormevan.pico.domain.entities.PicoEvent

@Keep
sealed interface Event {

    data class StandardPicoEvent(val picoEvent: PicoEvent) : Event

    data class ErrorOccurred(val error: ErrorEntity) : Event

    data class SettingsDownloadFailed(val exception: Exception) : Event

    data class BillingClientConnectionFailed(val throwable: Throwable) : Event

    data class QueryPurchaseHistoryFailed(val throwable: Throwable) : Event
}
