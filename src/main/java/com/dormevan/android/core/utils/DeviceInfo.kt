/*
 * Exposes the device manufacturer and model strings as properties.
 */
package com.dormevan.android.core.utils

internal interface DeviceInfo {
    val manufacturer: String
    val model: String
}
