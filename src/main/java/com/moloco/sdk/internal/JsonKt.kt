/*
 * Supplies one lazily created Json that pretty-prints output and ignores unknown keys.
 */
package com.moloco.sdk.internal

import kotlinx.serialization.json.Json

private val instance by lazy {
    Json {
        prettyPrint = true
        ignoreUnknownKeys = true
    }
}

@Suppress("FunctionName")
internal fun Json(): Json = instance
