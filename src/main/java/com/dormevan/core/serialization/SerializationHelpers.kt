package com.dormevan.core.serialization

/**
 * One key and value of an [ErrorInfo].
 */
fun serializedEntry(key: String, value: Any): Pair<String, Any> = key to value

/**
 * An [ErrorInfo] holding [entries], in their order.
 */
fun serializedObjectOf(vararg entries: Pair<String, Any>): ErrorInfo =
    ErrorInfo().also { info -> entries.forEach { (key, value) -> info[key] = value } }
