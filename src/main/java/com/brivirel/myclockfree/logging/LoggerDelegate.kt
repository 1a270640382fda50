/*
 * Per-backend counterpart of AppLogger; CompositeLogger forwards each event to every delegate.
 */
package com.brivirel.myclockfree.logging

interface LoggerDelegate {
    fun log(event: Event)
}
