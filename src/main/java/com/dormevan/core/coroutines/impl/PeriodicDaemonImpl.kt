/*
 * Runs codeBlock repeatedly on a background coroutine. After each run it either waits for the
 * delay that delayProvider gives, or resets delayProvider and sleeps until a signal arrives.
 * Calling start() again while running sends that signal, and stop() sends it too before cancelling
 * and joining the loop.
 */
package com.dormevan.core.coroutines.impl

import com.dormevan.core.coroutines.CodeRunner
import com.dormevan.core.coroutines.CodeRunner.CodeBlock
import com.dormevan.core.coroutines.CodeRunner.DelayCondition
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.utils.DelayProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PeriodicDaemonImpl<DelayConditioner>(
    private val delayProvider: DelayProvider<DelayConditioner>,
    dispatcherProvider: DispatcherProvider,
    private val codeBlock: CodeBlock<DelayConditioner>
) : CodeRunner {

    private var daemonJob: Job? = null

    /**
     * Capacity 1 merges wake-ups, because a trySend while a signal is already buffered is dropped,
     * so at most one extra pass is queued.
     */
    private val signals: Channel<Unit> = Channel(capacity = 1)

    private val scope =
        CoroutineScope(dispatcherProvider.defaultDispatcher())

    private var started: AtomicBoolean = AtomicBoolean(false)

    override suspend fun stop() {
        started.set(false)

        signals.trySend(Unit) // Wakes the daemon if it is waiting for a signal

        val job = daemonJob
        job?.cancelAndJoin()

        // The field is cleared only if no start() installed a new job during the join.
        if (daemonJob === job) daemonJob = null
    }

    override fun start() {
        if (started.getAndSet(true).not()) {
            signals.tryReceive() // Drops a wake-up left over from an earlier stop()
            daemonJob = scope.launch {
                while (isActive) {
                    // produce() always runs to completion, even if stop() cancels meanwhile; the
                    // cancellation then lands at receive, delay or the isActive check.
                    val condition = withContext(NonCancellable) {
                        codeBlock.produce()
                    }
                    when (condition) {
                        is DelayCondition.NoDelay, null -> {
                            delayProvider.reset()
                            signals.receive()
                        }

                        is DelayCondition.Repeat ->
                            delay(delayProvider.delayFor(condition.delayConditioner))
                    }
                }
            }
        } else {
            signals.trySend(Unit)
        }
    }
}
