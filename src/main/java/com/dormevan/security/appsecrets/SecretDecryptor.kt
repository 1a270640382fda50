package com.dormevan.security.appsecrets

import com.dormevan.security.obfuscation.ObfuscationSymbol

/**
 * An interface for decrypting application secrets.
 */
internal interface SecretDecryptor {
    /**
     * Decrypts an encrypted secret
     */
    fun decrypt(encryptedSecret: String): String

    companion object {
        // Base64 AES key, spelled out symbol by symbol.
        private val symbols = listOf(
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.UPPERCASE_A,
            ObfuscationSymbol.UPPERCASE_A, ObfuscationSymbol.EQUALS, ObfuscationSymbol.EQUALS
        )

        /**
         * Each call builds a new decryptor, but every one of them shares this single symbol list.
         */
        fun createDecryptor(): SecretDecryptor = ObfuscatedSecretDecryptor(symbols)
    }
}
