/*
 * Adapts any HttpRequestClient to PersistentRequestClient by passing each send straight to the
 * wrapped delegate.
 */
package welvavik.sdkdevkit.android.persistenttransport

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

class DelegatingRequestClient(
    private val delegate: HttpRequestClient,
) : PersistentRequestClient {
    override fun send(message: String) = delegate.send(message)
}
