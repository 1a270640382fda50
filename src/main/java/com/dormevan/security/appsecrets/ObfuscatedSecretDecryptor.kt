package com.dormevan.security.appsecrets

import com.dormevan.core.compression.decodeBase64
import com.dormevan.security.crypto.AesCipher
import com.dormevan.security.obfuscation.ObfuscationSymbol
import com.dormevan.security.obfuscation.joinSymbols

/**
 * A [SecretDecryptor] that decrypts an encrypted secret using an AES algorithm with an obfuscated key.
 *
 * This class uses the AES algorithm to decrypt the encrypted secret using a secret key.
 * The secret key is provided in an obfuscated form, which is essentially a list of
 * [ObfuscationSymbol]s that, when joined, represent the actual key in Base64 format.
 * This adds a layer of obfuscation on top of simple encryption.
 *
 * @param obfuscatedSecretKey The secret key, as a list of [ObfuscationSymbol]s.
 */
internal class ObfuscatedSecretDecryptor(val obfuscatedSecretKey: List<ObfuscationSymbol>) : SecretDecryptor {
    private companion object;
    /**
     * Expects Base64 of a 16-byte IV followed by the AES ciphertext, for example 48 bytes split
     * into a 16-byte IV and 32 bytes of ciphertext. Input that decodes to fewer than 16 bytes
     * makes copyOfRange throw. The key is rebuilt from the symbols on every call.
     */
    override fun decrypt(encryptedSecret: String): String {
        val secretKey = obfuscatedSecretKey.joinSymbols().decodeBase64()

        val decryptedData = encryptedSecret.decodeBase64()
        val iv = decryptedData.copyOfRange(0, 16)
        val encryptedSecretData = decryptedData.copyOfRange(16, decryptedData.size)
        // Padding errors from a wrong key or damaged data surface as exceptions from doFinal, not
        // as an empty string.
        return AesCipher().decrypt(encryptedSecretData, secretKey, iv)
            .toString(charset("UTF-8"))
    }
}
