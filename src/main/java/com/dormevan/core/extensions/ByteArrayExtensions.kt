/*
 * Decodes a byte array as UTF-8 text.
 */
package com.dormevan.core.extensions

fun ByteArray.toUtf8String(): String = toString(Charsets.UTF_8)
