package com.dormevan.spidersense.logger.extensions.failableOperation

/**
 * An operation that was started with [FailableOperation.startOperation], to be ended once.
 */
interface ActiveOperation {
    fun succeed()

    fun fail()
}
