/*
 * Opens support channels for the user: an e-mail whose body ends with a block describing the app,
 * the device, the user and their purchases, and a web page whose URL template is filled from ids
 * and custom data. For the e-mail, userInfoText gets the user from userInfoProvider, the id from
 * concierge and the device from deviceInfoRetriever. It turns them into JSON with infoAdapter and,
 * when the encryption settings hold a key, passes the JSON through seal. A missing app or a failed
 * seal is logged as a warning through logFailure rather than thrown.
 */
package com.dormevan.customersupport

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.dormevan.android.core.utils.DeviceInfoImpl
import com.dormevan.android.core.utils.DeviceUtils
import com.dormevan.android.core.utils.LinkOpener
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.getOrNull
import com.dormevan.customersupport.models.EncryptionSettings
import com.dormevan.customersupport.models.UserInfo
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withPrefixCategory
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

/**
 * The [CustomerSupport] of the app.
 *
 * A support e-mail carries, below the user's message, what support needs to know about the user:
 * the app, the device, the user's id and purchases, and the caller's custom data, as JSON. When
 * the backend gives a public key, that JSON is sealed for the backend's key: an AES-256-GCM key
 * encrypted with RSA-OAEP (SHA-256), as `<key id>.<encrypted key>.<iv and ciphertext>` (Base64).
 *
 * A page's URL template may hold `{user_id}`, `{app_id}` and `{<custom data key>}`, each replaced
 * by its URL-encoded value.
 */
internal class CustomerSupportImpl(
    private val config: CustomerSupport.Config,
    private val context: Context,
    private val concierge: Concierge,
    private val userInfoProvider: suspend () -> UserInfo?,
    private val encryptionSettingsProvider: suspend () -> EncryptionSettings?,
    moshi: Moshi,
    private val deviceInfoRetriever: DeviceInfoImpl,
    spiderSense: SpiderSenseApi,
) : CustomerSupport {
    private val logger = spiderSense.withPrefixCategory("customerSupport")
    /**
     * A map adapter with Any values, so the info map's mixed strings, id lists and nested custom
     * data all go through one adapter.
     */
    private val infoAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    override suspend fun openSupportEmailAsync(
        context: Context,
        emails: List<String>,
        ccEmails: List<String>,
        message: String,
        subject: String,
        customData: Map<String, Any>,
    ) {
        // ACTION_SENDTO with a bare mailto: URI, with the recipients, CC and subject in extras.
        // The body is the message, a blank line, a --- line, then the info block: for the message
        // "Hi" and the JSON {..} it reads "Hi\n\n---\n{..}". When sealing fails the block is
        // empty, so the body ends at the --- line.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, emails.toTypedArray())
            .putExtra(Intent.EXTRA_CC, ccEmails.toTypedArray())
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, "$message\n\n---\n${userInfoText(customData)}")
        start(context, intent, "email")
    }

    override suspend fun openPageInBrowserAsync(context: Context, urlTemplate: String, customData: Map<String, Any>) {
        // Custom values become strings through toString. The ids are added last with +, so they
        // replace custom keys that are also named user_id or app_id, and a missing user id becomes
        // an empty string.
        val values = customData.mapValues { it.value.toString() } +
            mapOf("user_id" to userId().orEmpty(), "app_id" to config.appId)
        // Each {name} is replaced by its URL-encoded value, and unknown names are left as written:
        // with topic = "a b", the template "?t={topic}&x={other}" becomes "?t=a+b&x={other}".
        val url = PLACEHOLDER.replace(urlTemplate) { match ->
            values[match.groupValues[1]]?.let { URLEncoder.encode(it, "UTF-8") } ?: match.value
        }
        if (!LinkOpener.openPageInBrowser(context, url)) logFailure("page", "No app opens $url")
    }

    private suspend fun userInfoText(customData: Map<String, Any>): String {
        val user = userInfoProvider()
        val info = mapOf(
            "app_id" to config.appId,
            "package_name" to DeviceUtils.getPackageName(context),
            "app_version" to "${DeviceUtils.getVersionName(context)} (${DeviceUtils.getVersionCode(context)})",
            "user_id" to userId(),
            "device" to "${deviceInfoRetriever.manufacturer} ${deviceInfoRetriever.model}",
            "os_version" to "${deviceInfoRetriever.getOsVersion()} (SDK ${deviceInfoRetriever.getSdkVersion()})",
            "locale" to deviceInfoRetriever.localeTag,
            "time_zone" to deviceInfoRetriever.getTimeZoneId(),
            "active_subscriptions" to user?.activeSubscriptionIds,
            "active_non_consumables" to user?.activeNonConsumableIds,
            "active_bundle_subscriptions" to user?.activeBundleSubscriptionIds,
            "active_consumables" to user?.activeConsumableIds,
            "custom_data" to customData,
        )
        val json = infoAdapter.toJson(info)
        // With no settings or a blank key, the JSON goes into the e-mail unencrypted.
        val encryption = encryptionSettingsProvider()?.takeIf { it.encryptionPublicKey.isNotBlank() }
            ?: return json
        return runCatching { seal(json, encryption) }.getOrElse {
            // Without a usable key the user's details stay out of the e-mail.
            logFailure("encryption", it.toString())
            ""
        }
    }

    private fun seal(text: String, encryption: EncryptionSettings): String {
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(encryption.encryptionPublicKey, Base64.DEFAULT)))
        // A new AES key is made for each message, and only its RSA-encrypted form leaves this
        // method.
        val contentKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        val keyCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
            .apply { init(Cipher.ENCRYPT_MODE, publicKey) }
        // Initialised without parameters, the GCM cipher picks its own random IV. That IV is read
        // back and put before the ciphertext so the receiver can split it off.
        val contentCipher = Cipher.getInstance("AES/GCM/NoPadding")
            .apply { init(Cipher.ENCRYPT_MODE, contentKey) }
        val sealed = contentCipher.iv + contentCipher.doFinal(text.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps each Base64 part free of line breaks, so the three parts joined with "."
        // stay on one line.
        return listOf(encryption.encryptionKeyId, base64(keyCipher.doFinal(contentKey.encoded)), base64(sealed))
            .joinToString(".")
    }

    private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    private suspend fun userId(): String? =
        concierge.getInternalId(Id.Predefined.Internal.InternalIdType.BACKUP_PERSISTENT_ID).getOrNull()?.value

    private fun start(context: Context, intent: Intent, operation: String) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android rejects the start.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logFailure(operation, e.toString())
        }
    }

    private fun logFailure(operation: String, description: String) {
        logger.addLogger(
            DebugEvent(listOf(operation, "failed"), DebugEvent.Severity.WARNING, description)
        )
    }

    private companion object {
        /**
         * Names may hold only letters, digits and underscores, so "{user-id}" is not a placeholder
         * and stays in the URL as written.
         */
        val PLACEHOLDER = Regex("\\{([A-Za-z0-9_]+)\\}")
    }
}
