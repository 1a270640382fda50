/*
 * Checks that a failable operation logs a start event and an end event for each operation id. The
 * outcome is appended as the last category, and the elapsed time comes from an injected timestamp
 * source. The tests move the now field by hand to control durations.
 */
package com.dormevan.spidersense

import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.TimestampSource
import com.dormevan.spidersense.logger.extensions.prefixFailableOperation
import org.junit.Assert.assertEquals
import org.junit.Test

class FailableOperationTest {
    private val tracked = mutableListOf<DebugEvent>()
    private var now = 1_000.0
    private val operation = FailableOperation.create({ tracked += it }, TimestampSource { now })

    @Test
    fun startAndFailureAreLoggedWithTheTimeBetween() {
        // The prefix goes before the event's own category.
        val active = operation.prefixFailableOperation(listOf("billing"))
            .startOperation(DebugEvent(listOf("connect")), "a")
        now += 250
        active.fail()

        assertEquals(listOf("billing", "connect", "start"), tracked[0].category)
        assertEquals(listOf("billing", "connect", "failure"), tracked[1].category)
        // The operation started at 1000 and failed at 1250, so duration_ms is 250.0.
        assertEquals(250.0, tracked[1].info["duration_ms"])
        assertEquals("a", tracked[1].info["operation_id"])
    }

    @Test
    fun anEndWithoutItsStartIsLoggedWithTheError() {
        operation.startOperation(DebugEvent(listOf("sync")), "a")
        // b was never started, so this success is logged with an operation_error.
        operation.succeed(DebugEvent(listOf("sync")), "b")
        operation.succeed(DebugEvent(listOf("sync")), "a")
        operation.succeed(DebugEvent(listOf("sync")), "a")

        assertEquals("Operation was not started", tracked[1].info["operation_error"])
        // The start and success of a share the same now value, which gives a duration of 0.0.
        assertEquals(0.0, tracked[2].info["duration_ms"])
        // A second success for a again counts as not started, so a success consumes the recorded
        // start.
        assertEquals("Operation was not started", tracked[3].info["operation_error"])
    }
}
