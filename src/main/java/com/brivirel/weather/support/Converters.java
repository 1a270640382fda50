package com.brivirel.weather.support;

import android.util.Base64;

/**
 * Turns the text bodies of the weather servers into the bytes that AesDecryptor takes: the
 * encrypted bodies come as Base64 text, as the forecast feed does.
 */
public final class Converters {

    public static byte[] toBytes(String base64Text) {
        return Base64.decode(base64Text, Base64.DEFAULT);
    }

    public static byte[] toByteArray(String base64Text) {
        return toBytes(base64Text);
    }
}
