// Stand-in for the "renlarix" ad SDK's hashing helper (the SDK is not served).
package com.renlarix.sdk.crypto

import java.security.MessageDigest

object Crypto {
    /** The SHA-1 of [text] (UTF-8) in lower-case hex, or null where the digest is not available. */
    fun sha1(text: String): String? = runCatching {
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }.getOrNull()
}
