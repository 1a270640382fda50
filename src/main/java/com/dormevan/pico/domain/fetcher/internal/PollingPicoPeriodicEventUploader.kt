package com.dormevan.pico.domain.fetcher.internal

import com.dormevan.core.coroutines.CodeRunner
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.REPEAT
import com.dormevan.core.functional.Result
import com.dormevan.core.utils.DelayProvider
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRetriever
import com.dormevan.pico.domain.fetcher.PicoPeriodicEventFetcher
import com.dormevan.pico.domain.uploader.EventUploader
import com.dormevan.pico.domain.uploader.internal.adapter.PicoEventAdapter

/**
 * A [PicoPeriodicEventFetcher] which uploads the events to remote according to the delays
 * provided by [pollingDelayProvider].
 *
 * @param picoEventRetriever the object which is in charge of retrieve the stored events
 * @param picoEventAdapter the object which is in charge of adapt the events before upload
 * @param picoEventUploader the object which is in charge of upload the events
 * @param pollingDelayProvider the object used to retrieve the delay between sends
 * @param timestampProvider the object that provides the timestamp used to adapt the events
 * @param dispatcherProvider the object that is used to launch the co-routines
 */
internal class PollingPicoPeriodicEventUploader(
    picoEventRetriever: PicoEventRetriever,
    picoEventAdapter: PicoEventAdapter,
    picoEventUploader: EventUploader,
    pollingDelayProvider: DelayProvider<Unit>,
    timestampProvider: () -> Double,
    dispatcherProvider: DispatcherProvider,
) : PicoPeriodicEventFetcher {

    private val daemon: CodeRunner =
        CodeRunner.create(
            delayProvider = pollingDelayProvider,
            dispatcherProvider = dispatcherProvider,
            codeBlock = PollingDaemonBody(
                picoEventRetriever = picoEventRetriever,
                picoEventUploader = picoEventUploader,
                picoEventAdapter = picoEventAdapter,
                timestampProvider = timestampProvider
            )
        )

    override fun start() {
        this.daemon.start()
    }

    /**
     * The parameter order differs from the call above. The named arguments there keep each value
     * matched to its parameter.
     */
    private class PollingDaemonBody(
        private val picoEventRetriever: PicoEventRetriever,
        private val timestampProvider: () -> Double,
        private val picoEventUploader: EventUploader,
        private val picoEventAdapter: PicoEventAdapter,
    ) : CodeRunner.CodeBlock<Unit> {

        /**
         * Every path returns repeatUnit, so the wait between passes comes only from
         * pollingDelayProvider and never depends on the outcome.
         */
        override suspend fun produce(): CodeRunner.DelayCondition<Unit> {
            // On a read failure nothing is deleted, and the next pass reads again.
            val events = when (val result = picoEventRetriever.retrieve()) {
                is Result.Failure -> return CodeRunner.DelayCondition.REPEAT
                is Result.Success -> result.value
            }
            // An empty store keeps the polling going, unlike the on-demand uploader, which stops.
            if (events.isEmpty()) {
                return CodeRunner.DelayCondition.REPEAT
            }
            // One timestamp is shared by the whole batch.
            val timestamp = timestampProvider()
            val picoEventsToUpload = events.map { e -> picoEventAdapter.adapt(e, timestamp) }
            // A network error leaves the events stored for the next poll, with no extra backoff.
            // An unrecoverable error deletes them, so the same batch is not sent again.
            when (val uploadResult = picoEventUploader.upload(picoEventsToUpload)) {
                is Result.Failure -> when (uploadResult.error) {
                    // Events whose upload failed for a reason other than the network are deleted as well.
                    is EventUploader.UploadFailure.RejectedEvents -> picoEventRetriever.delete(events)
                    is EventUploader.UploadFailure.Unknown -> Unit
                }
                is Result.Success -> picoEventRetriever.delete(events)
            }
            return CodeRunner.DelayCondition.REPEAT
        }
    }
}
