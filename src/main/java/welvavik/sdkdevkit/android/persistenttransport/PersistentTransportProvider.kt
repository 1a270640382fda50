/*
 * Hands out one shared request client, created on first use, that wraps a persistent HTTP request
 * when it can be built and a non-persistent one otherwise. defaultClient reads the lazy holder,
 * while createClient builds a fresh instance on every call.
 */
package welvavik.sdkdevkit.android.persistenttransport

import androidx.annotation.VisibleForTesting
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.NonPersistentHttpRequest
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

object PersistentTransportProvider {
    @JvmStatic
    fun defaultClient(): PersistentRequestClient = lazyClient()

    /**
     * Kotlin lazy is synchronized by default, so concurrent first calls create only one client.
     */
    private val sharedClient = lazy { createClient() }

    private fun lazyClient(): DelegatingRequestClient = sharedClient.value

    // Falls back to a non-persistent client when the persistent one cannot be created.
    @VisibleForTesting
    @JvmStatic
    fun createClient(): DelegatingRequestClient =
        DelegatingRequestClient(
            delegate =
                try {
                    // Only an Exception from this constructor triggers the fallback; an Error
                    // still propagates.
                    PersistentHttpRequest()
                } catch (e: Exception) {
                    NonPersistentHttpRequest()
                },
        )
}
