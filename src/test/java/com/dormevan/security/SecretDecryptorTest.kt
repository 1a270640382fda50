package com.dormevan.security

import com.dormevan.security.appsecrets.ObfuscatedSecretDecryptor
import com.dormevan.security.crypto.AesCipher
import com.dormevan.security.obfuscation.ObfuscationSymbol
import java.util.Base64
import javax.crypto.BadPaddingException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecretDecryptorTest {
    private val key = ByteArray(16) { (it * 7 + 3).toByte() }
    private val iv = ByteArray(16) { (it * 5 + 1).toByte() }

    /**
     * Maps each character to the first symbol whose text is that character; a character with no
     * such symbol makes first throw.
     */
    private fun symbolsOf(text: String) = text.map { c ->
        ObfuscationSymbol.values().first { ObfuscationSymbol.toText(it) == c.toString() }
    }

    /**
     * The IV comes first, so the decryptor has to read it back from the front of the decoded
     * bytes.
     */
    private fun encrypt(secret: String, key: ByteArray) = Base64.getEncoder()
        .encodeToString(iv + AesCipher().encrypt(secret.toByteArray(), key, iv))

    @Test
    fun decryptsWhatAesEncryptedWithTheSpelledOutKey() {
        val decryptor = ObfuscatedSecretDecryptor(symbolsOf(Base64.getEncoder().encodeToString(key)))
        assertEquals("test-secret value", decryptor.decrypt(encrypt("test-secret value", key)))
    }

    @Test
    fun wrongKeyAndWrongKeyLengthFail() {
        val otherKey = ByteArray(16) { 9 }
        val decryptor = ObfuscatedSecretDecryptor(symbolsOf(Base64.getEncoder().encodeToString(otherKey)))
        assertThrows(BadPaddingException::class.java) { decryptor.decrypt(encrypt("test-secret value", key)) }
        assertThrows(RuntimeException::class.java) { AesCipher().encrypt(byteArrayOf(1), ByteArray(32), iv) }
    }
}
