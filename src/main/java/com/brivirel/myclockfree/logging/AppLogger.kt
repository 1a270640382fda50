/*
 * Single-method sink that the app passes each logging Event into.
 */
package com.brivirel.myclockfree.logging

interface AppLogger {
    fun log(event: Event)
}
