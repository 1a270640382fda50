/*
 * Declares the key that the sesame interceptor factory is configured with.
 */
package com.dormevan.networking.sesame

interface SesameConfig {
    val key: String
}
