/*
 * Receives the track id once DefaultInitFlow gets an attribution.
 */
package com.brivirel.android.ext

interface TransactionManagerApi {

    fun setLdTrack(ldTrack: String)
}
