package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.impl.ActorImpl

/**
 * Creates implementations of [MessageProcessor] which run on the specified dispatcher.
 */
interface ProcessorFactory {
    /**
     * Creates an implementation of [MessageProcessor] which will execute jobs on the specified
     * dispatcher. Note that the [processingBlock] will receive messages in the same order as they
     * were passed to the [MessageProcessor].
     */
    fun <Message> createProcessor(processingBlock: suspend (Message) -> Unit):
        MessageProcessor<Message>

    /**
     * Companion object holding a factory method, allowing to create instances of
     * ProcessorFactory.
     */
    companion object {

        /**
         * Creates an implementation of the processor factory.
         *
         * @param dispatcherProvider The dispatcher provides the thread on which the underlying
         * coroutine is executed.
         * @return An implementation of [ProcessorFactory].
         */
        fun create(dispatcherProvider: DispatcherProvider): ProcessorFactory =
            DispatchingProcessorFactory(dispatcherProvider)

        // Private, so create is the only way to get this factory. Every processor it builds uses
        // the same dispatcher provider.
        private class DispatchingProcessorFactory(
            private val dispatcherProvider: DispatcherProvider
        ) : ProcessorFactory {
            // Returns a new ActorImpl on every call. Message order is promised only within each
            // returned processor.
            override fun <Message> createProcessor(processingBlock: suspend (Message) -> Unit):
                MessageProcessor<Message> =
                ActorImpl(processingBlock, dispatcherProvider)
        }
    }
}
