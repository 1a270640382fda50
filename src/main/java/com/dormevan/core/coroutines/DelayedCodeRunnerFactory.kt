package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.impl.PeriodicDaemonImpl
import com.dormevan.core.utils.DelayProvider

/**
 *  A factory that creates instances of code runners that periodically run a specified
 *  code block.
 *
 */
interface DelayedCodeRunnerFactory {

    /**
     * Creates a runner that periodically runs the specified code block.
     *
     * @param delayProvider An implementation of [DelayProvider], which provides the delay
     * conditioner
     * @param codeBlock The code block to be run.
     * @param DelayConditioner The generic type of the delay conditioner.
     *
     * @return An implementation of the code runner.
     */
    fun <DelayConditioner> createRunner(
        delayProvider: DelayProvider<DelayConditioner>,
        codeBlock: CodeRunner.CodeBlock<DelayConditioner>
    ): CodeRunner

    /**
     * Holds the only public way to create an instance. The implementing class stays private.
     */
    companion object {
        /**
         * Creates the default implementation of delayed code runner factory.
         *
         * @param dispatcherProvider A coroutine dispatcher provider.
         *
         * @return A delayed code runner factory.
         */
        fun create(dispatcherProvider: DispatcherProvider):
            DelayedCodeRunnerFactory =
            DispatchingDelayedCodeRunnerFactory(dispatcherProvider)

        /**
         * Stores just the dispatcher provider and passes it to every runner it creates.
         */
        private class DispatchingDelayedCodeRunnerFactory(
            private val dispatcherProvider: DispatcherProvider
        ) : DelayedCodeRunnerFactory {
            // Each call builds a separate PeriodicDaemonImpl, so runners share nothing but the
            // dispatcher provider.
            override fun <DelayConditioner> createRunner(
                delayProvider: DelayProvider<DelayConditioner>,
                codeBlock: CodeRunner.CodeBlock<DelayConditioner>
            ):
                CodeRunner =
                PeriodicDaemonImpl(delayProvider, dispatcherProvider, codeBlock)
        }
    }
}
