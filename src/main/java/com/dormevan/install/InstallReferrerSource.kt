/*
 * Wraps the install referrer client's callback API in a suspending call. read connects a new
 * client, turns the setup callback into a result, and ends the connection in a finally block.
 */
package com.dormevan.install

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the Play install referrer through the install referrer library; null when the Play Store
 * cannot give it (not installed, not answering within [timeoutMillis], or an error).
 */
class InstallReferrerSource(private val context: Context, private val timeoutMillis: Long = 10_000) {
    data class Referrer(val referrer: String, val clickTimestampSeconds: Long, val installBeginTimestampSeconds: Long)

    suspend fun read(): Referrer? {
        val client = InstallReferrerClient.newBuilder(context).build()
        return try {
            // A timeout cancels the wait and yields null.
            withTimeoutOrNull(timeoutMillis) {
                suspendCancellableCoroutine { continuation ->
                    client.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            val referrer = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                                // Any exception while reading the details gives null instead of
                                // failing the call.
                                runCatching {
                                    client.installReferrer.let {
                                        Referrer(it.installReferrer, it.referrerClickTimestampSeconds, it.installBeginTimestampSeconds)
                                    }
                                }.getOrNull()
                            } else {
                                null
                            }
                            // The callback can arrive after the timeout has cancelled the wait,
                            // and then the resume is skipped.
                            if (continuation.isActive) continuation.resume(referrer)
                        }

                        // A disconnect before setup finishes ends the wait with null.
                        override fun onInstallReferrerServiceDisconnected() {
                            if (continuation.isActive) continuation.resume(null)
                        }
                    })
                }
            }
        } finally {
            // Runs on success, timeout and cancellation alike, so the client's service connection
            // is released.
            client.endConnection()
        }
    }
}
