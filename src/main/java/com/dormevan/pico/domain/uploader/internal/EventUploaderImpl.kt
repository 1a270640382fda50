/*
 * Sends a batch of stored events to the collector as a single packet and sorts the outcome into
 * success, rejection or unknown failure. Each failure is logged both locally and to spiderSense
 * before it is classified.
 */
package com.dormevan.pico.domain.uploader.internal

import com.dormevan.core.functional.Result
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.networking.NetworkError
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.uploader.EventUploader
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import java.util.Date

/**
 * The [EventUploader]: sends the events in one packet (unsampled, delta 1). A 4xx answer means the
 * collector rejected them ([EventUploader.UploadFailure.RejectedEvents]); any other failure may
 * pass, and is [EventUploader.UploadFailure.Unknown].
 */
internal class EventUploaderImpl(
    private val picoNetworkInterface: PicoNetworkInterface,
    private val currentDateProvider: () -> Date,
    private val spiderSense: SpiderSenseApi,
    private val localLogger: Logger,
) : EventUploader {
    override suspend fun upload(networkEvents: List<PicoNetworkEvent>): Result<EventUploader.UploadFailure, Unit> {
        // The packet's last event timestamp is the latest event timestamp. For events at 10.0 and
        // 12.5 it is 12.5. For an empty list it is the current time in seconds, so a clock at 2
        // 500 ms gives 2.5.
        val packet = PicoNetworkPacket(
            delta = 1,
            lastEventTimestamp = networkEvents.maxOfOrNull { it.timestamp } ?: (currentDateProvider().time / 1000.0),
            events = networkEvents,
        )
        return when (val result = picoNetworkInterface.send(packet)) {
            is Result.Success -> {
                localLogger.debug { "${networkEvents.size} events uploaded" }
                Result.Success(Unit)
            }
            is Result.Failure -> {
                val error = result.error
                localLogger.debug { "Upload of ${networkEvents.size} events failed: $error" }
                spiderSense.addLogger(
                    DebugEvent(listOf("upload", "failed"), DebugEvent.Severity.WARNING, error.toString())
                )
                // Only an HTTP answer with a code from 400 to 499 counts as rejected. A 500, a
                // timeout or an IO error give Unknown, so a caller can treat the two cases
                // differently.
                val rejected = error is NetworkError.HttpError && error.errorCode in 400..499
                Result.Failure(
                    if (rejected) EventUploader.UploadFailure.RejectedEvents else EventUploader.UploadFailure.Unknown
                )
            }
        }
    }
}
