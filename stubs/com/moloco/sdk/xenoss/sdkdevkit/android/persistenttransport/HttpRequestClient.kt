// Stand-in for the Moloco SDK dev kit's request clients (the SDK is not served): a client sends
// each message, a URL, as an HTTP GET in the background and forgets the answer. The persistent
// client sends the same way; it keeps nothing on disk.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Sends messages (URLs) without waiting for an answer. */
interface HttpRequestClient {
    fun send(message: String)
}

/** Sends each URL once; a URL that does not parse, or a failed request, is dropped. */
open class NonPersistentHttpRequest : HttpRequestClient {
    override fun send(message: String) {
        val url = message.toHttpUrlOrNull() ?: return
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit

            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }

    private companion object {
        val client = OkHttpClient()
    }
}

/** Sends like [NonPersistentHttpRequest]. */
class PersistentHttpRequest : NonPersistentHttpRequest()
