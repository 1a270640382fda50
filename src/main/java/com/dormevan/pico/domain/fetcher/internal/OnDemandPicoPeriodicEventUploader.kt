package com.dormevan.pico.domain.fetcher.internal

import com.dormevan.core.coroutines.CodeRunner
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRetriever
import com.dormevan.pico.domain.fetcher.PicoPeriodicEventFetcher
import com.dormevan.pico.domain.fetcher.PicoUploadDelayProvider
import com.dormevan.pico.domain.uploader.EventUploader
import com.dormevan.pico.domain.uploader.internal.adapter.PicoEventAdapter

/**
 * A [PicoPeriodicEventFetcher] that periodically uploads the stored events, waiting between the
 * uploads a delay that depends on the outcome of the last one.
 *
 * @param picoEventRetriever the object used to retrieve the stored events.
 * @param picoEventAdapter the object that is used to convert the events to the desired format.
 * @param picoEventUploader the object used to upload the events to remote
 * @param picoUploadDelayProvider the object used to manage the delay between the uploads.
 * @param timestampProvider the object that provides the timestamp used to adapt the events.
 * @param dispatcherProvider the object used to launch the co-routines.
 */
internal class OnDemandPicoPeriodicEventUploader(
    picoEventRetriever: PicoEventRetriever,
    picoEventAdapter: PicoEventAdapter,
    picoEventUploader: EventUploader,
    picoUploadDelayProvider: PicoUploadDelayProvider,
    timestampProvider: () -> Double,
    dispatcherProvider: DispatcherProvider,
) : PicoPeriodicEventFetcher {

    private val daemon: CodeRunner =
        CodeRunner.create(
            delayProvider = picoUploadDelayProvider,
            dispatcherProvider = dispatcherProvider,
            codeBlock = OnDemandDaemonBody(
                picoEventRetriever = picoEventRetriever,
                picoEventAdapter = picoEventAdapter,
                picoEventUploader = picoEventUploader,
                timestampProvider = timestampProvider,
            ),
        )

    override fun start() {
        this.daemon.start()
    }

    /**
     * One pass of the upload loop. The returned condition selects the delay before the next pass,
     * or asks for none.
     */
    private class OnDemandDaemonBody(
        private val picoEventRetriever: PicoEventRetriever,
        private val picoEventAdapter: PicoEventAdapter,
        private val picoEventUploader: EventUploader,
        private val timestampProvider: () -> Double,
    ) : CodeRunner.CodeBlock<PicoUploadDelayProvider.DelayCondition> {

        override suspend fun produce(): CodeRunner.DelayCondition<PicoUploadDelayProvider.DelayCondition> {
            // A read failure deletes nothing and asks for the repository-error delay, which also
            // resets the network backoff.
            val events = when (val result = picoEventRetriever.retrieve()) {
                is Result.Failure -> return CodeRunner.DelayCondition.Repeat(
                    PicoUploadDelayProvider.DelayCondition.REPOSITORY_ERROR
                )
                is Result.Success -> result.value
            }
            // An empty store yields Stop instead of a Repeat condition, so no delay is requested
            // from the provider. The polling uploader repeats here instead.
            if (events.isEmpty()) {
                return CodeRunner.DelayCondition.NoDelay
            }
            // Read once so every event in the batch is adapted with the same timestamp.
            val timestamp = timestampProvider()
            val picoEventsToUpload = events.map { picoEventAdapter.adapt(it, timestamp) }
            // Only a network error keeps the events for a retry. The stored events, not the
            // adapted ones, are passed to delete.
            when (val uploadResult = picoEventUploader.upload(picoEventsToUpload)) {
                is Result.Failure -> when (uploadResult.error) {
                    is EventUploader.UploadFailure.Unknown -> return CodeRunner.DelayCondition.Repeat(
                        PicoUploadDelayProvider.DelayCondition.NETWORK_ERROR
                    )
                    // Events whose upload failed for a reason other than the network are deleted as well.
                    is EventUploader.UploadFailure.RejectedEvents -> picoEventRetriever.delete(events)
                }
                is Result.Success -> picoEventRetriever.delete(events)
            }
            // Also reached after an unrecoverable error, so that outcome resets the network
            // backoff too.
            return CodeRunner.DelayCondition.Repeat(PicoUploadDelayProvider.DelayCondition.SUCCESS)
        }
    }
}
