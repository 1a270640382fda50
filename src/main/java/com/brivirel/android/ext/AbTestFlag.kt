/*
 * Exposes a single check of whether a flag is enabled.
 */
package com.brivirel.android.ext

interface AbTestFlag {

    fun isEnabled(): Boolean
}
