/*
 * Process-wide slot for an IdentifiersApi; stays null until DefaultInitFlow sets it.
 */
package com.brivirel.android.identifiers

object IdentifiersHolder {

    var identifiers: IdentifiersApi? = null
}
