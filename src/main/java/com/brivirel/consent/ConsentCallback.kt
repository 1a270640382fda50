/*
 * Receives the outcomes of a consent prompt, including failures and dismissal.
 */
package com.brivirel.consent

interface ConsentCallback {

    fun onAccepted()
    fun onRejected()
    fun onShown()
    fun onError(exception: ConsentException)
    fun onDismiss()
}
