package com.dormevan.security.obfuscation

/**
 * Joins a list of [ObfuscationSymbol]s into a single string.
 *
 * This function converts each [ObfuscationSymbol] in the list to its corresponding
 * character and concatenates them to form a string.
 *
 * @receiver The list of [ObfuscationSymbol]s to join.
 * @return A single string representing the joined symbols.
 */
internal fun List<ObfuscationSymbol>.joinSymbols(): String {
    // Capacity equals the symbol count because every symbol yields one character. An empty list
    // returns an empty string.
    val sb = StringBuilder(this.size)
    this.forEach {
        sb.append(ObfuscationSymbol.toText(it))
    }
    return sb.toString()
}
