/*
 * Names each character that a piece of text may contain as an enum constant, so text can be
 * written as a list of constants and turned back into a string. toText maps each constant to a
 * one-character string. joinSymbols, in the same package, calls toText on each list element in
 * order and concatenates the results. toText matches on the constant itself and never on its
 * ordinal, so the declaration order below, which is not alphabetical, has no effect on the text it
 * produces.
 */
package com.dormevan.security.obfuscation

/**
 * Declares 93 constants: 26 uppercase letters, 26 lowercase letters, 10 digits and 31 other
 * characters. Letters of both cases are mixed together rather than grouped by case.
 */
enum class ObfuscationSymbol {
    LOWERCASE_U,
    LOWERCASE_C,
    LOWERCASE_D,
    LOWERCASE_E,
    LOWERCASE_F,
    LOWERCASE_M,
    LOWERCASE_G,
    LOWERCASE_H,
    LOWERCASE_Q,
    LOWERCASE_I,
    LOWERCASE_J,
    LOWERCASE_K,
    UPPERCASE_U,
    LOWERCASE_L,
    LOWERCASE_N,
    UPPERCASE_P,
    LOWERCASE_P,
    LOWERCASE_R,
    LOWERCASE_S,
    LOWERCASE_T,
    UPPERCASE_F,
    LOWERCASE_V,
    LOWERCASE_W,
    LOWERCASE_X,
    UPPERCASE_X,
    LOWERCASE_Y,
    LOWERCASE_Z,
    LOWERCASE_A,
    UPPERCASE_A,
    UPPERCASE_B,
    UPPERCASE_C,
    UPPERCASE_D,
    UPPERCASE_E,
    LOWERCASE_O,
    UPPERCASE_G,
    UPPERCASE_H,
    UPPERCASE_V,
    UPPERCASE_I,
    UPPERCASE_J,
    UPPERCASE_K,
    UPPERCASE_R,
    UPPERCASE_L,
    UPPERCASE_M,
    UPPERCASE_Z,
    UPPERCASE_O,
    LOWERCASE_B,
    UPPERCASE_T,
    UPPERCASE_Q,
    UPPERCASE_S,
    UPPERCASE_N,
    UPPERCASE_W,
    UPPERCASE_Y,
    /**
     * Digits are named N followed by the digit and are also declared out of numeric order.
     */
    N6,
    N0,
    N2,
    N4,
    N1,
    N9,
    N3,
    N7,
    N5,
    N8,
    /**
     * The remaining constants are the space and punctuation. Together with the letters and digits,
     * PLUS, FORWARD_SLASH and EQUALS cover the whole standard Base64 alphabet, which is the form
     * joined symbols take when they are decoded as a key.
     */
    SPACE,
    DASH,
    COMMA,
    SEMICOLON,
    COLON,
    APOSTROPHE,
    QUOTATION,
    PLUS,
    EQUALS,
    PAREN_LEFT,
    PAREN_RIGHT,
    ASTERISK,
    AMPERSAND,
    CARET,
    PERCENT,
    DOLLAR,
    POUND,
    AT,
    EXCLAMATION,
    QUESTION_MARK,
    BACK_SLASH,
    FORWARD_SLASH,
    CURLY_LEFT,
    CURLY_RIGHT,
    BRACKET_LEFT,
    BRACKET_RIGHT,
    BAR,
    LESS_THAN,
    GREATER_THAN,
    UNDERSCORE,
    DOT;

    companion object {
        /**
         * Returns exactly one character for each constant, so a joined string is as long as its
         * symbol list. For example, listOf(UPPERCASE_A, N1, EQUALS) joins to "A1=".
         */
        fun toText(symbol: ObfuscationSymbol): String {
            // The when expression has no else branch, so it must stay exhaustive. Adding a
            // constant without a matching branch here stops the code from compiling instead of
            // failing at run time.
            return when (symbol) {
                ObfuscationSymbol.UPPERCASE_A -> "A"
                ObfuscationSymbol.UPPERCASE_B -> "B"
                ObfuscationSymbol.UPPERCASE_C -> "C"
                ObfuscationSymbol.UPPERCASE_D -> "D"
                ObfuscationSymbol.UPPERCASE_E -> "E"
                ObfuscationSymbol.UPPERCASE_F -> "F"
                ObfuscationSymbol.UPPERCASE_G -> "G"
                ObfuscationSymbol.UPPERCASE_H -> "H"
                ObfuscationSymbol.UPPERCASE_I -> "I"
                ObfuscationSymbol.UPPERCASE_J -> "J"
                ObfuscationSymbol.UPPERCASE_K -> "K"
                ObfuscationSymbol.UPPERCASE_L -> "L"
                ObfuscationSymbol.UPPERCASE_M -> "M"
                ObfuscationSymbol.UPPERCASE_N -> "N"
                ObfuscationSymbol.UPPERCASE_O -> "O"
                ObfuscationSymbol.UPPERCASE_P -> "P"
                ObfuscationSymbol.UPPERCASE_Q -> "Q"
                ObfuscationSymbol.UPPERCASE_R -> "R"
                ObfuscationSymbol.UPPERCASE_S -> "S"
                ObfuscationSymbol.UPPERCASE_T -> "T"
                ObfuscationSymbol.UPPERCASE_U -> "U"
                ObfuscationSymbol.UPPERCASE_V -> "V"
                ObfuscationSymbol.UPPERCASE_W -> "W"
                ObfuscationSymbol.UPPERCASE_X -> "X"
                ObfuscationSymbol.UPPERCASE_Y -> "Y"
                ObfuscationSymbol.UPPERCASE_Z -> "Z"
                ObfuscationSymbol.LOWERCASE_A -> "a"
                ObfuscationSymbol.LOWERCASE_B -> "b"
                ObfuscationSymbol.LOWERCASE_C -> "c"
                ObfuscationSymbol.LOWERCASE_D -> "d"
                ObfuscationSymbol.LOWERCASE_E -> "e"
                ObfuscationSymbol.LOWERCASE_F -> "f"
                ObfuscationSymbol.LOWERCASE_G -> "g"
                ObfuscationSymbol.LOWERCASE_H -> "h"
                ObfuscationSymbol.LOWERCASE_I -> "i"
                ObfuscationSymbol.LOWERCASE_J -> "j"
                ObfuscationSymbol.LOWERCASE_K -> "k"
                ObfuscationSymbol.LOWERCASE_L -> "l"
                ObfuscationSymbol.LOWERCASE_M -> "m"
                ObfuscationSymbol.LOWERCASE_N -> "n"
                ObfuscationSymbol.LOWERCASE_O -> "o"
                ObfuscationSymbol.LOWERCASE_P -> "p"
                ObfuscationSymbol.LOWERCASE_Q -> "q"
                ObfuscationSymbol.LOWERCASE_R -> "r"
                ObfuscationSymbol.LOWERCASE_S -> "s"
                ObfuscationSymbol.LOWERCASE_T -> "t"
                ObfuscationSymbol.LOWERCASE_U -> "u"
                ObfuscationSymbol.LOWERCASE_V -> "v"
                ObfuscationSymbol.LOWERCASE_W -> "w"
                ObfuscationSymbol.LOWERCASE_X -> "x"
                ObfuscationSymbol.LOWERCASE_Y -> "y"
                ObfuscationSymbol.LOWERCASE_Z -> "z"
                ObfuscationSymbol.N0 -> "0"
                ObfuscationSymbol.N1 -> "1"
                ObfuscationSymbol.N2 -> "2"
                ObfuscationSymbol.N3 -> "3"
                ObfuscationSymbol.N4 -> "4"
                ObfuscationSymbol.N5 -> "5"
                ObfuscationSymbol.N6 -> "6"
                ObfuscationSymbol.N7 -> "7"
                ObfuscationSymbol.N8 -> "8"
                ObfuscationSymbol.N9 -> "9"
                ObfuscationSymbol.SPACE -> " "
                ObfuscationSymbol.DASH -> "-"
                ObfuscationSymbol.COMMA -> ","
                ObfuscationSymbol.SEMICOLON -> ";"
                ObfuscationSymbol.COLON -> ":"
                ObfuscationSymbol.APOSTROPHE -> "'"
                // The escape yields a single double-quote character.
                ObfuscationSymbol.QUOTATION -> "\""
                ObfuscationSymbol.PLUS -> "+"
                ObfuscationSymbol.EQUALS -> "="
                ObfuscationSymbol.PAREN_LEFT -> "("
                ObfuscationSymbol.PAREN_RIGHT -> ")"
                ObfuscationSymbol.ASTERISK -> "*"
                ObfuscationSymbol.AMPERSAND -> "&"
                ObfuscationSymbol.CARET -> "^"
                ObfuscationSymbol.PERCENT -> "%"
                // A lone dollar sign is a literal here because no identifier or brace follows it,
                // so no string template is formed.
                ObfuscationSymbol.DOLLAR -> "$"
                ObfuscationSymbol.POUND -> "#"
                ObfuscationSymbol.AT -> "@"
                ObfuscationSymbol.EXCLAMATION -> "!"
                ObfuscationSymbol.QUESTION_MARK -> "?"
                // The escaped literal yields one backslash character, not two.
                ObfuscationSymbol.BACK_SLASH -> "\\"
                ObfuscationSymbol.FORWARD_SLASH -> "/"
                ObfuscationSymbol.CURLY_LEFT -> "{"
                ObfuscationSymbol.CURLY_RIGHT -> "}"
                ObfuscationSymbol.BRACKET_LEFT -> "["
                ObfuscationSymbol.BRACKET_RIGHT -> "]"
                ObfuscationSymbol.BAR -> "|"
                ObfuscationSymbol.LESS_THAN -> "<"
                ObfuscationSymbol.GREATER_THAN -> ">"
                ObfuscationSymbol.UNDERSCORE -> "_"
                ObfuscationSymbol.DOT -> "."
            }
        }
    }
}
