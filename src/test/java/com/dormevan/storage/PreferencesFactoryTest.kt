/*
 * Checks createPreferences in both modes by reading the underlying SharedPreferences file of the
 * same name directly. Plain mode keeps keys and values as written. Encrypted mode reads back
 * through a fresh instance, but leaves neither the key nor the value in readable form.
 */
package com.dormevan.storage

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesFactoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun plainPreferencesStoreValuesAsWritten() {
        createPreferences(context, "plain", encrypted = false).edit().putString("k", "v").commit()
        assertEquals("v", context.getSharedPreferences("plain", Context.MODE_PRIVATE).getString("k", null))
    }

    @Test
    fun encryptedPreferencesReadBackButStoreNoPlainText() {
        createPreferences(context, "secret", encrypted = true).edit().putString("token", "hello").commit()
        assertEquals("hello", createPreferences(context, "secret", encrypted = true).getString("token", null))
        // Reads the raw entries from the same file name, bypassing createPreferences.
        val raw = context.getSharedPreferences("secret", Context.MODE_PRIVATE).all
        assertFalse(raw.keys.contains("token"))
        assertFalse(raw.values.any { it.toString().contains("hello") })
    }
}
