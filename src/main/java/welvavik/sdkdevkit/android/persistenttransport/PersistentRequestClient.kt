/*
 * A subtype of HttpRequestClient that adds no members of its own.
 */
package welvavik.sdkdevkit.android.persistenttransport

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

interface PersistentRequestClient : HttpRequestClient
