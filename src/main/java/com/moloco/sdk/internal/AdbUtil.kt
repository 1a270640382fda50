package com.moloco.sdk.internal

import android.text.TextUtils

/**
 * Util class for reading system properties.
 */
internal object AdbUtil {
    /**
     * Calls android.os.SystemProperties through reflection. Any failure, such as a missing class
     * or method, yields null.
     */
    private fun getSystemProperty(key: String): String? {
        return try {
            @Suppress("PrivateApi")
            val value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, key) as String
            // An empty value counts as unset.
            if (TextUtils.isEmpty(value)) null else value
        } catch (ignore: Exception) {
            null
        }
    }
    /**
     * Reads the system property with the given key.
     * @param key the property key
     * @return true if the property value is "true", else false
     */
    fun canShowLogs(key: String): Boolean {
        // Comparison ignores case, so "TRUE" also counts. A null value gives false.
        return getSystemProperty(key).toBoolean()
    }
}
