package com.dormevan.customersupport

import android.content.Context
import com.dormevan.android.core.utils.DeviceInfoImpl
import com.dormevan.concierge.Concierge
import com.dormevan.core.library.SingletonHolder
import com.dormevan.customersupport.models.EmailTargets
import com.dormevan.customersupport.models.EncryptionSettings
import com.dormevan.customersupport.models.UserInfo
import com.dormevan.customersupport.secretmenu.registerCustomerSupportItems
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.notNullCachedResponse
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.coroutines.flow.first

interface CustomerSupport {

    /**
     * Opens a support email in the user's email client.
     *
     * @param context the [Context] to be used to perform the operation
     * @param emails the emails (To: field) that will receive the email posted by the user
     * @param ccEmails the optional emails (CC: field) that will receive the email posted by the user
     * @param message the message (pre filled body)
     * @param subject the optional subject
     * @param customData a map containing optional additional data to be stored together with the operation.
     */
    suspend fun openSupportEmailAsync(
        context: Context,
        emails: List<String>,
        ccEmails: List<String> = emptyList(),
        message: String,
        subject: String = "",
        customData: Map<String, Any> = emptyMap()
    )

    /**
     * Opens the desired page in a browser.
     *
     * @param context the [Context] to be used to perform the operation
     * @param urlTemplate the page to open in the browser. The page URL can contain placeholders
     * @param customData a map containing optional additional data used for the operation
     */
    suspend fun openPageInBrowserAsync(context: Context, urlTemplate: String, customData: Map<String, Any> = emptyMap())

    companion object : SingletonHolder<CustomerSupport>() {

        /**
         * Creates or returns the api singleton.
         */
        fun getInstance(
            config: Config,
            context: Context,
            concierge: Concierge,
            oracleResponseStore: OracleResponseRepository,
            spiderSense: SpiderSenseApi,
            secretMenu: SecretMenu?
        ) = getInstance(
            config,
            context,
            concierge,
            {
                // Each provider reads the cached response afresh on every call rather than
                // capturing it at creation, so it reflects the latest cached value. It suspends
                // until the flow emits.
                oracleResponseStore.notNullCachedResponse().first().me.let { me ->
                    UserInfo(
                        me.activeSubscriptions.map { it.id },
                        me.nonConsumables.map { it.id },
                        me.bundleSubscriptions.map { it.productId },
                        me.subscriptions.map { it.id }
                    )
                }
            },
            {
                // The encryption settings are read in a separate call from the user info, so the
                // two can come from different cached responses if the cache changes between calls.
                oracleResponseStore.notNullCachedResponse().first().settings.let { settings ->
                    EncryptionSettings(
                        settings.encryptionPublicKey,
                        settings.encryptionKeyId
                    )
                }
            },
            {
                // The single CC address is wrapped in a one-element list, so the targets always
                // carry exactly one CC entry.
                oracleResponseStore.notNullCachedResponse().first().settings.let { settings ->
                    EmailTargets(
                        settings.privacyRequestEmail,
                        listOf(settings.privacyRequestEmailCC)
                    )
                }
            },
            {
                // This is read only from the secret menu items, never by the implementation
                // itself.
                oracleResponseStore.notNullCachedResponse().first().settings.let { settings ->
                    settings.privacyRequestUrlTemplate
                }
            },
            spiderSense,
            secretMenu
        )

        /**
         * Creates or returns the api singleton, using the given providers to access the user information.
         */
        fun getInstance(
            config: Config,
            context: Context,
            concierge: Concierge,
            userInfoProvider: suspend () -> UserInfo?,
            encryptionSettingsProvider: suspend () -> EncryptionSettings?,
            emailTargetsProvider: suspend () -> EmailTargets,
            privacyRequestUrlTemplateProvider: suspend () -> String,
            spiderSense: SpiderSenseApi,
            secretMenu: SecretMenu?,

            ) = getOrCreate {
            // As the doc above says, only the first call creates the instance. Later calls return
            // it, and their config, context and providers are not used.
            CustomerSupportImpl(
                config = config,
                context = context,
                concierge = concierge,
                userInfoProvider = userInfoProvider,
                encryptionSettingsProvider = encryptionSettingsProvider,
                moshi = MoshiProvider.moshi(),
                deviceInfoRetriever = DeviceInfoImpl(),
                spiderSense
            ).also {
                // The email-targets and privacy-URL providers reach only the secret menu. When no
                // menu is given, they are never called.
                if (secretMenu != null) {
                    secretMenu.registerCustomerSupportItems(
                        context = context,
                        customerSupport = it,
                        privacyRequestEmailProvider = emailTargetsProvider,
                        customerEmailProvider = privacyRequestUrlTemplateProvider
                    )
                }
            }
        }
    }

    /**
     * The configuration used to customize this module
     */
    interface Config {
        /**
         * The only setting this module's configuration requires.
         */
        val appId: String
    }
}
