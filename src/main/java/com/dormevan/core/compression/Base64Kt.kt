package com.dormevan.core.compression

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * Decodes a string that's in Base64 to bytes.
 */
public fun String.decodeBase64(flags: Int = Base64.NO_WRAP): ByteArray =
    Base64.decode(toByteArray(StandardCharsets.UTF_8), flags)

/**
 * Encodes a string into a Base64 string.
 */
public fun String.encodeStringToBase64(flags: Int = Base64.NO_WRAP): String =
    this.toByteArray(Charset.forName("UTF-8")).encodeBytesToBase64(flags)

/**
 * Encodes this byte array to a Base64 string.
 */
public fun ByteArray.encodeBytesToBase64(
    flags: Int = Base64.NO_WRAP
): String = Base64.encodeToString(this, flags)
