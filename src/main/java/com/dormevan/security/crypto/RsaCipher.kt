package com.dormevan.security.crypto

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * A cipher utility for RSA encryption.
 * 
 * This class provides methods to encrypt data using the RSA algorithm.
 * It uses the "RSA/ECB/PKCS1Padding" transformation by default.
 *
 * @param cipher The [Cipher] instance to use for encryption. Defaults to a new instance
 *               of "RSA/ECB/PKCS1Padding".
 */
internal class RsaCipher(private val cipher: Cipher = Cipher.getInstance(TRANSFORMATION)) {
    private companion object {
        private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        private const val RSA = "RSA"
    }

    /**
     * Encrypts the given data using the provided public key.
     *
     * @param data The data to encrypt.
     * @param publicKey The public key to use for encryption.
     * @return The encrypted data.
     */
    fun encrypt(data: ByteArray, publicKey: Key): ByteArray {
        // With PKCS1 padding a single call can encrypt at most the key size minus 11 bytes, for
        // example 245 bytes with a 2048-bit key. Larger input makes doFinal throw.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }

    /**
     * Parses a public key from a Base64-encoded [ByteArray].
     *
     * @param base64EncodedKey The Base64-encoded public key.
     * @return The parsed [PublicKey].
     */
    fun parsePublicKey(base64EncodedKey: ByteArray): PublicKey {
        // The input is the Base64 text of an X.509 SubjectPublicKeyInfo structure, not raw DER.
        // Invalid Base64 throws IllegalArgumentException, and a malformed key throws
        // InvalidKeySpecException.
        val publicKeyContent = Base64.decode(base64EncodedKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(publicKeyContent)
        val keyFactory = KeyFactory.getInstance(RSA)
        return keyFactory.generatePublic(keySpec)
    }
}
