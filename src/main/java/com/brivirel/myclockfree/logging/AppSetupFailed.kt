/*
 * Event carrying optional setup error text, printed under the shorter label Failed.
 */
package com.brivirel.myclockfree.logging

data class AppSetupFailed(val appSetupError: String?) : Event {
    override fun toString(): String = "Failed(appSetupError=$appSetupError)"
}
