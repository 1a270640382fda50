package com.dormevan.core.coroutines

/**
 * It receives messages and processes them in such a way that it guarantees that they're processed
 * in the order that they've been received. Can be used to design the Actor Pattern with thread
 * safety through using a coroutine instead of a class.
 */
interface MessageProcessor<in Message> {

    /**
     * Adds a message to the queue of messages to be processed.
     */
    fun process(message: Message)

    /**
     * Starts the message processor.
     */
    fun start()

}
