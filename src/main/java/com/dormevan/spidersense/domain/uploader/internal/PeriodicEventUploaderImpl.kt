/*
 * Uploads locally stored events in batches, either once on demand or repeatedly through a delayed
 * code runner. Each pass is run by the nested task. It fetches a batch, samples it, sends the
 * sampled events as one packet and then deletes the fetched batch from the repository. It returns
 * a Repeat condition that carries the UploadState the pass ended in. The outer class and the task
 * share currentState, which the task reads to suppress repeated network error logs and writes at
 * the end of every pass.
 */
package com.dormevan.spidersense.domain.uploader.internal

import com.dormevan.core.coroutines.CodeRunner
import com.dormevan.core.coroutines.CodeRunner.CodeBlock
import com.dormevan.core.coroutines.CodeRunner.DelayCondition
import com.dormevan.core.coroutines.CodeRunner.DelayCondition.Repeat
import com.dormevan.core.coroutines.DelayedCodeRunnerFactory
import com.dormevan.core.functional.fold
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.core.logging.info
import com.dormevan.core.utils.DelayProvider
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.entities.extensions.toSpiderSenseError
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.toDebugEventForBackend
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.uploader.Uploader
import com.dormevan.spidersense.domain.uploader.repository.EventUploadRepository

/**
 * Apart from errorLogger, the constructor parameters are only handed to the task and the runner
 * and are never kept as fields of this class.
 */
internal class PeriodicEventUploaderImpl(
    eventRetriever: EventUploadRepository,
    batchSize: Int,
    timestampProvider: () -> Double,
    networkInterface: NetworkClient,
    uploadDelayProvider: DelayProvider<UploadState>,
    periodicDaemonFactory: DelayedCodeRunnerFactory,
    private val errorLogger: (SpiderSenseError) -> Unit,
    sampler: EventSampler,
    userId: String,
    shouldBackendSample: Boolean,
    localLogger: Logger,
) : Uploader {
    /**
     * Last condition returned by a pass, and null until the first pass finishes; both daemon
     * passes and upload() write it, so a manual pass also decides whether the next network failure
     * is logged.
     */
    private var currentState: DelayCondition<UploadState>? = null

    /**
     * Network errors: wait growing delay, logging only the first of consecutive failures
     * Success: wait with standard delay
     * Other errors: error logger and wait growing delay
     */
    private val task = PeriodicDaemonTask(
            eventRetriever = eventRetriever,
            batchSize = batchSize,
            localLogger = localLogger,
            sampler = sampler,
            userId = userId,
            timestampProvider = timestampProvider,
            networkInterface = networkInterface,
            shouldBackendSample = shouldBackendSample,
            uploader = this,
        )

    /**
     * Must stay declared after task, because properties initialize in declaration order and the
     * runner would otherwise receive a null code block.
     */
    private val periodicDaemon: CodeRunner = periodicDaemonFactory.createRunner(
        delayProvider = uploadDelayProvider,
        codeBlock = task,
    )

    /**
     * The back reference lets the task read and write the outer currentState and reach
     * errorLogger; it is passed during the outer constructor but is only used once produce runs.
     */
    private class PeriodicDaemonTask(
        private val eventRetriever: EventUploadRepository,
        private val batchSize: Int,
        private val localLogger: Logger,
        private val sampler: EventSampler,
        private val userId: String,
        private val timestampProvider: () -> Double,
        private val networkInterface: NetworkClient,
        private val shouldBackendSample: Boolean,
        private val uploader: PeriodicEventUploaderImpl,
        ) : CodeBlock<UploadState> {
        // The whole fetched batch is deleted, not just the sampled events, so events the sampler
        // drops are discarded without being sent; if sampling leaves nothing, no request is made
        // and the pass still deletes and can end as Success.
        override suspend fun produce(): DelayCondition<UploadState> {
            // batchSize is widened to Long for the repository; a failed fetch skips sending and
            // deleting, reports the error and ends the pass as a Repository failure.
            return eventRetriever.fetchEventBatch(batchSize.toLong())
                .fold(
                    onSuccess = { events ->
                        localLogger.debug { "Read ${events.size} events from local storage." }

                        // Sample events
                        val eventsToSend = sampler.sample(events)

                        localLogger.debug { "Sampled ${eventsToSend.size} events from local storage." }

                        if (eventsToSend.isNotEmpty()) {
                            // sentAt is read when the packet is built, so it reflects when this
                            // pass sends, not when the events were stored.
                            val networkPacket = NetworkPacket(
                                userId = userId,
                                sentAt = timestampProvider(),
                                events = eventsToSend.map {
                                    it.toDebugEventForBackend()
                                },
                            )

                            // The return inside onFailure leaves produce itself, which compiles
                            // only because fold is inline; the fetched events are then not deleted
                            // and are fetched again on a later pass, while a successful send falls
                            // through to deletion.
                            networkInterface.send(networkPacket, shouldBackendSample)
                                .fold(
                                    {},
                                    onFailure = { error ->
                                        if (uploader.currentState != Repeat(
                                                UploadState.Failure.Network
                                            )
                                        ) {
                                            // The check compares against a new Repeat instance, so
                                            // it relies on Repeat comparing by value; for example,
                                            // three failed sends in a row report only the first,
                                            // and a success or repository failure in between
                                            // resets this.
                                            uploader.errorLogger(error.toSpiderSenseError("PeriodicEventUploader"))
                                        }
                                        return Repeat(UploadState.Failure.Network).also { uploader.currentState = it }
                                    }
                                )
                        }

                        eventRetriever.deleteEvents(events).fold(
                            onSuccess = {
                                localLogger.info { "Sent ${events.size} events successfully." }
                                localLogger.debug {
                                    // Lists each deleted event on its own tab-indented line.
                                    events.joinToString(separator = "\n") { "\t$it" }
                                }
                                Repeat(UploadState.Success).also { uploader.currentState = it }
                            },
                            onFailure = {
                                uploader.errorLogger(it)
                                Repeat(UploadState.Failure.Repository).also { uploader.currentState = it }
                            },
                        )
                    },
                    onFailure = {
                        uploader.errorLogger(it)
                        Repeat(UploadState.Failure.Repository).also { uploader.currentState = it }
                    },
                )
        }
    }

    /**
     * Outcome of one pass, carried in the Repeat condition; the runner is given a DelayProvider of
     * this type, which picks the next wait from it.
     */
    sealed class UploadState {
        data object Success : UploadState()

        /**
         * Network is kept apart from Repository because only Network drives the suppression of
         * repeated error logs.
         */
        sealed class Failure : UploadState() {
            data object Network : Failure()
            data object Repository : Failure()
        }

    }

    /**
     * Runs one pass on the caller's coroutine and discards the returned condition, so only the
     * side effects and the update to currentState remain.
     */
    override suspend fun upload() {
        task.produce()
    }

    /**
     * Scheduling is left entirely to the runner, and this class keeps no flag of its own for
     * whether it is started.
     */
    override fun start() {
        periodicDaemon.start()
    }

    override suspend fun stop() {
        periodicDaemon.stop()
    }

    companion object
}
