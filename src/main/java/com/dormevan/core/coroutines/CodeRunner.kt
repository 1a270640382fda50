package com.dormevan.core.coroutines

import com.dormevan.core.utils.DelayProvider

/**
 * Periodically runs a code block with the specified delay between runs.
 *
 */
interface CodeRunner {
    /**
     * Stops the daemon's execution.
     */
    suspend fun stop()

    /**
     * Starts the daemon's execution.
     */
    fun start()

    /**
     * Must be implemented and should contain logic for how and when the code block produces
     * a delay conditioner object.
     *
     * @param T The type of the object produced after running the internal code of the subclass.
     */
    interface CodeBlock<T> {
        suspend fun produce(): DelayCondition<T>?
    }

    /**
     * Outcome of one run of a code block: either NoDelay, or Repeat carrying a conditioner of type
     * T.
     */
    sealed class DelayCondition<out T> {
        /**
         * NoDelay is typed as Nothing, so this one object fits every DelayCondition<T> through the
         * out variance.
         */
        object NoDelay : DelayCondition<Nothing>()

        data class Repeat<T>(val delayConditioner: T) : DelayCondition<T>()

        /**
         * Empty companion object so that extensions such as REPEAT can be declared on
         * DelayCondition.
         */
        companion object
    }

    companion object CodeRunnerFactory {
        /**
         * Creates a code runner that runs the code block.
         *
         * @param T The type of the delay conditioner.
         * @param delayProvider A delay provider that provides an object describing the delay
         * between code executions
         * @param dispatcherProvider A dispatcher provider that controls the threads that the
         * code is running on
         * @param codeBlock A code block to be run
         *
         * @return a periodic daemon that will run the specified code block
         */
        fun <T> create(
            delayProvider: DelayProvider<T>,
            dispatcherProvider: DispatcherProvider,
            codeBlock: CodeBlock<T>
        ): CodeRunner {
            // A new factory is built on every call. It only holds the dispatcher provider.
            val runnerFactory = DelayedCodeRunnerFactory.create(dispatcherProvider)
            return runnerFactory.createRunner(delayProvider, codeBlock)
        }
    }
}
