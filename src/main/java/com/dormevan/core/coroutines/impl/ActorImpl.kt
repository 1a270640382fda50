/*
 * Queues messages in an unbounded channel and hands them one at a time, in arrival order, to
 * processingBlock on a lazily started coroutine, so messages sent before start() wait in the
 * channel.
 */
package com.dormevan.core.coroutines.impl

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.MessageProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The implementation of a [MessageProcessor].
 */
internal class ActorImpl<Message>(
    private val processingBlock: suspend (Message) -> Unit,
    dispatcherProvider: DispatcherProvider
) : MessageProcessor<Message> {

    /**
     * With unlimited capacity, trySend in process() does not fail for lack of room, so callers
     * never suspend.
     */
    private val messages = Channel<Message>(capacity = Channel.UNLIMITED)

    private val scope =
        CoroutineScope(dispatcherProvider.defaultDispatcher())

    /**
     * The job that processes all the messages sent to the actor
     */
    private val processingTask: Job = scope.launch(start = CoroutineStart.LAZY) {
        // Each message finishes before the next is received; an exception from processingBlock
        // ends the loop.
        while (true) processingBlock(messages.receive())
    }

    override fun process(message: Message) {
        messages.trySend(message)
    }

    override fun start() {
        // Starting an already started lazy job does nothing.
        processingTask.start()
    }
}
