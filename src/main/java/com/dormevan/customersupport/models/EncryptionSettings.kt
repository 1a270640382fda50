/*
 * Holds a public encryption key string paired with its key identifier.
 */
package com.dormevan.customersupport.models

data class EncryptionSettings(
    val encryptionPublicKey: String,
    val encryptionKeyId: String
)
