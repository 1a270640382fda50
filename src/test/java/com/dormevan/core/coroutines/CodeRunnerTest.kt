/*
 * Drives CodeRunner and ProcessorFactory on a StandardTestDispatcher. Virtual time then shows when
 * the daemon's block runs, and in what order the actor handles messages.
 */
package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.CodeRunner.DelayCondition
import com.dormevan.core.utils.DelayProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class CodeRunnerTest {
    /**
     * Routes every dispatcher to one test dispatcher, so all work follows testScheduler's virtual
     * clock.
     */
    private class SameDispatcher(private val dispatcher: CoroutineDispatcher) : DispatcherProvider {
        override fun mainDispatcher() = dispatcher
        override fun ioDispatcher() = dispatcher
        override fun defaultDispatcher() = dispatcher
        override fun unconfinedDispatcher() = dispatcher
    }

    private fun TestScope.dispatchers() = SameDispatcher(StandardTestDispatcher(testScheduler))

    @Test
    fun daemonWaitsTheProvidedDelayParksOnNoDelayAndRestarts() = runTest {
        val conditions = ArrayDeque(listOf<DelayCondition<Long>>(
            DelayCondition.Repeat(500), DelayCondition.Repeat(1000), DelayCondition.NoDelay,
        ))
        val runTimes = mutableListOf<Long>()
        var resets = 0
        // Each Repeat's value is used directly as its delay, and reset calls are counted.
        val delays = object : DelayProvider<Long> {
            override fun delayFor(delayConditioner: Long) = delayConditioner
            override fun reset() { resets++ }
        }
        val runner = CodeRunner.create(delays, dispatchers(), object : CodeRunner.CodeBlock<Long> {
            override suspend fun produce(): DelayCondition<Long> {
                runTimes += testScheduler.currentTime
                return conditions.removeFirstOrNull() ?: DelayCondition.NoDelay
            }
        })

        runner.start()
        advanceUntilIdle()
        // Runs at 0, then at 500 after Repeat(500), then at 1500 after Repeat(1000); NoDelay parks
        // the daemon, and one reset has happened by then.
        assertEquals(listOf(0L, 500L, 1500L), runTimes)
        assertEquals(1, resets)

        // A second start wakes the parked daemon at once.
        conditions += DelayCondition.Repeat(200)
        runner.start()
        advanceUntilIdle()
        // The restart runs at once at 1500, Repeat(200) brings a run at 1700, and the empty queue
        // parks it again.
        assertEquals(listOf(0L, 500L, 1500L, 1500L, 1700L), runTimes)

        // Stopped, it runs no more; started again, it runs from a new job.
        runner.stop()
        conditions += DelayCondition.Repeat(100)
        // Time reaches 11_700 with no further run.
        testScheduler.advanceTimeBy(10_000)
        assertEquals(5, runTimes.size)
        runner.start()
        advanceUntilIdle()
        // The new job runs at once at 11_700, and Repeat(100) brings a run at 11_800.
        assertEquals(listOf(11_700L, 11_800L), runTimes.drop(5))
        // Stops the daemon so no job outlives the test.
        runner.stop()
    }

    @Test
    fun actorHandlesMessagesOneByOneInSendOrder() = runTest {
        val handled = mutableListOf<String>()
        val processor = ProcessorFactory.create(dispatchers()).createProcessor<Int> { message ->
            handled += "start $message"
            // Later messages sleep less (90, 80, 70 ms), so any overlap would show up as
            // interleaved starts and ends.
            delay(100L - message * 10)
            handled += "end $message"
        }
        processor.process(1)
        processor.process(2)
        advanceUntilIdle()
        // Messages sent before start are held, not handled.
        assertEquals(emptyList<String>(), handled)

        processor.start()
        processor.process(3)
        advanceUntilIdle()
        // After start, the held messages run first, each finishing before the next begins, and
        // then 3 runs.
        assertEquals(listOf("start 1", "end 1", "start 2", "end 2", "start 3", "end 3"), handled)
    }
}
