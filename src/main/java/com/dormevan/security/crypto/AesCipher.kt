package com.dormevan.security.crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A cipher utility for AES encryption and decryption in CBC mode with PKCS5 padding.
 * 
 * This class provides methods to encrypt and decrypt data using the AES algorithm.
 * It uses the "AES/CBC/PKCS5Padding" transformation by default.
 *
 * @param cipher The [Cipher] instance to use for encryption and decryption. Defaults to a new instance
 *               of "AES/CBC/PKCS5Padding".
 */
internal class AesCipher(private val cipher: Cipher = Cipher.getInstance(TRANSFORMATION)) {

    /**
     * One Cipher is held per instance and re-initialised on every encrypt or decrypt call, so
     * concurrent calls on the same instance would overwrite each other's state.
     */
    private companion object {
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        private const val AES = "AES"
        private const val SECRET_KEY_LENGTH = 16
    }

    /**
     * Only 16-byte keys (AES-128) pass this check, so 24- and 32-byte keys are rejected even
     * though AES supports them. The IV must also be 16 bytes, or cipher.init throws.
     */
    private fun initCipher(mode: Int, secretKey: ByteArray, iv: ByteArray): Cipher {
        if (secretKey.size != SECRET_KEY_LENGTH) throw RuntimeException("SecretKey length is not 16 chars")

        val secretKeySpec = SecretKeySpec(secretKey, AES)
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(mode, secretKeySpec, ivParameterSpec)
        return cipher
    }

    /**
     * Decrypts the given input data.
     *
     * @param input The encrypted data to decrypt.
     * @param secretKey The 16-byte AES key.
     * @param iv The 16-byte initialization vector.
     * @return The decrypted data.
     */
    fun decrypt(input: ByteArray, secretKey: ByteArray, iv: ByteArray): ByteArray = initCipher(Cipher.DECRYPT_MODE, secretKey, iv).doFinal(input)

    /**
     * Encrypts the given input data.
     *
     * @param input The data to encrypt.
     * @param secretKey The 16-byte AES key.
     * @param iv The 16-byte initialization vector.
     * @return The encrypted data.
     */
    fun encrypt(input: ByteArray, secretKey: ByteArray, iv: ByteArray): ByteArray = initCipher(Cipher.ENCRYPT_MODE, secretKey, iv).doFinal(input)
}
