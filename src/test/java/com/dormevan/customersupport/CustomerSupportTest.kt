/*
 * Tests CustomerSupport against a TestOracle backend. The support email carries the message and a
 * JSON block of user info. That block is sealed with an AES key wrapped by RSA when the backend's
 * settings hold a public key. A page URL template is filled from the app id, the user id and
 * custom data.
 */
package com.dormevan.customersupport

import android.content.Intent
import android.util.Base64
import com.dormevan.FixedConcierge
import com.dormevan.RecordingSpiderSense
import com.dormevan.forget
import com.dormevan.oracle.TestOracle
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomerSupportTest {
    private val app = RuntimeEnvironment.getApplication()
    private val oracle = TestOracle(app)
    /**
     * forget drops the instance a previous test built, so getInstance wires in this test's oracle
     * and fakes.
     */
    private val support = CustomerSupport.also { it.forget() }.getInstance(
        object : CustomerSupport.Config { override val appId = "clock" },
        app, FixedConcierge("user"), oracle.repository, RecordingSpiderSense(), null,
    )

    @After
    fun stop() = oracle.stop()

    /**
     * Opens the email and returns the intent Robolectric records as the next started activity.
     */
    private fun sentEmail(): Intent = runBlocking {
        support.openSupportEmailAsync(app, listOf("help@example.com"), message = "It rings late", customData = mapOf("screen" to "help"))
        shadowOf(app).nextStartedActivity
    }

    @Test
    fun supportEmailCarriesTheUsersInfo() {
        // Set before refresh, so the user info that is sent includes the subscription.
        oracle.user.put("active_subscriptions", JSONArray().put(JSONObject().put("id", "premium.yearly").put("vendor", "google")))
        oracle.refresh()
        val email = sentEmail()

        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertArrayEquals(arrayOf("help@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The text is the message, a blank line, a --- line, and then the info.
        val (message, info) = email.getStringExtra(Intent.EXTRA_TEXT)!!.split("\n\n---\n")
        assertEquals("It rings late", message)
        val user = JSONObject(info)
        // The user id is FixedConcierge's backup persistent id for "user".
        assertEquals("user-backup_persistent_id", user.getString("user_id"))
        assertEquals("premium.yearly", user.getJSONArray("active_subscriptions").getString(0))
        assertEquals("help", user.getJSONObject("custom_data").getString("screen"))
    }

    @Test
    fun withTheBackendsKeyTheInfoIsSealedForIt() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // The public key goes in as base64 of its encoded bytes, next to a key id.
        oracle.backend.settings = JSONObject().put("__encryption_key_id__", "k1")
            .put("__encryption_public_key__", Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP))
        oracle.refresh()
        // With a key, the info after --- is three dot-separated parts: the key id, the base64
        // RSA-wrapped AES key and the base64 sealed JSON.
        val (keyId, sealedKey, sealed) = sentEmail().getStringExtra(Intent.EXTRA_TEXT)!!.substringAfter("---\n").split(".")

        val key = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
            .apply { init(Cipher.DECRYPT_MODE, keys.private) }.doFinal(Base64.decode(sealedKey, 0))
        // The sealed bytes start with a 12-byte GCM nonce; the rest is ciphertext with a 128-bit
        // tag.
        val bytes = Base64.decode(sealed, 0)
        val text = Cipher.getInstance("AES/GCM/NoPadding")
            .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, bytes, 0, 12)) }
            .doFinal(bytes, 12, bytes.size - 12)
        assertEquals("k1", keyId)
        assertEquals("user-backup_persistent_id", JSONObject(String(text)).getString("user_id"))
    }

    @Test
    fun aPageTemplateGetsTheUserAndCustomData() = runBlocking {
        // {app_id}, {user_id} and custom keys are replaced, with values form-encoded so the space
        // becomes +, while {unknown} stays as written.
        support.openPageInBrowserAsync(app, "https://privacy.example/{app_id}?user={user_id}&from={screen}&x={unknown}", mapOf("screen" to "help me"))
        assertEquals(
            "https://privacy.example/clock?user=user-backup_persistent_id&from=help+me&x={unknown}",
            shadowOf(app).nextStartedActivity.dataString,
        )
    }
}
