/*
 * Contract for filtering a batch of debug events down to those kept.
 */
package com.dormevan.spidersense.domain.sampling

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent

interface EventSampler {
    fun sample(debugEvents: List<CompleteDebugEvent>): List<CompleteDebugEvent>
}
