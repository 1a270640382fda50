/*
 * Advertising ID lookup result: an available ID, or Unavailable.
 */
package com.moloco.sdk.internal.services

internal sealed class AdData {
    data class Available(val id: String) : AdData()

    object Unavailable : AdData()
}
