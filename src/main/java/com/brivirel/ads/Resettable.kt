/*
 * Declares a single reset operation that implementing classes must provide.
 */
package com.brivirel.ads

interface Resettable {

    fun reset()

}
