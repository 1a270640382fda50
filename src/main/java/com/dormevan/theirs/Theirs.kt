package com.dormevan.theirs

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import com.dormevan.concierge.Concierge
import com.dormevan.core.library.SingletonHolder
import com.dormevan.legal.Legal
import com.dormevan.pico.Pico
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.serialization.json.JsonDataStoreSerializer
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.theirs.firebaseanalytics.FirebaseAnalyticsTracker
import com.dormevan.theirs.firebaseanalytics.FirebaseAnalyticsTrackerImpl
import com.dormevan.theirs.installreferrer.InstallReferrer
import com.dormevan.theirs.InstallReferrerProvider
import com.dormevan.theirs.installreferrer.InstallReferrerRepository
import com.dormevan.theirs.providerInstaller.SecurityProviderInstallerImpl
import kotlinx.serialization.json.Json

/**
 * The Theirs module.
 * This module is used to manage a third-party library.
 * It provides a configuration interface: [TheirsConfig] and a factory interface
 * [Factory] to create an instance of [Theirs].
 */
public interface Theirs {
    /**
     * The configuration interface for the [Theirs] module.
     */
    public interface TheirsConfig {
        /**
         * True if the Install Referrer module is enabled, false otherwise.
         *
         * If enabled the library will fetch the install referrer data and store it in persistent
         * storage.
         */
        public val isInstallReferrerEnabled: Boolean

        /**
         * True if the Firebase Analytics module is enabled, false otherwise.
         */
        public val isAnalyticsEnabled: Boolean
    }

    /**
     * The Firebase Analytics tracker.
     */
    public val analytics: FirebaseAnalyticsTracker?

    /**
     * The factory interface for the [Theirs].
     */
    public class Factory private constructor() : SingletonHolder<Theirs>() {
        // The private constructor leaves this companion's instance as the only Factory; callers
        // reach it through Theirs.factory.
        public companion object {
            internal val instance: Factory = Factory()
        }

        /**
         * Creates an instance of [Theirs].
         *
         * @param config the configuration of the [Theirs] module.
         * @param context the Android application context.
         * @param concierge the instance of [Concierge].
         * @param legal the instance of [Legal].
         * @param spiderSense the instance of [SpiderSenseApi].
         * @param pico the instance of [Pico]
         * @param secretMenu the instance of [SecretMenu]
         * @return an instance of the [Theirs].
         */
        public fun create(
            config: TheirsConfig,
            context: Context,
            concierge: Concierge,
            pico: Pico,
            spiderSense: SpiderSenseApi,
            legal: Legal?,
            secretMenu: SecretMenu?
        ): Theirs = getOrCreate {
            // The install referrer provider and the analytics tracker are passed as lambdas, so
            // TheirsImpl builds them only when its config and stored data need them. Pico and
            // SpiderSense are handed on lazily in the same way. DataStore allows a single active
            // instance per file in a process, so the store for install_referrer_data must be
            // created only once.
            TheirsImpl(
                config = config,
                context = context,
                concierge = concierge,
                legal = legal,
                installReferrerProvider = { InstallReferrerProvider.create(context, { pico }, { spiderSense }) },
                installReferrerRepository = InstallReferrerRepository(
                    store = DataStoreFactory.create(
                        serializer = JsonDataStoreSerializer(
                            JsonSerializer(
                                serializer = InstallReferrer.serializer(),
                                json = Json {
                                    // Properties left at their default values are still written,
                                    // so the stored JSON holds default-valued fields too.
                                    encodeDefaults = true
                                    // Keys in the stored file that InstallReferrer does not
                                    // declare are skipped rather than making decoding fail.
                                    ignoreUnknownKeys = true
                                }
                            )
                        ),
                        produceFile = {
                            context.dataStoreFile("install_referrer_data")
                        }
                    )
                ),
                analyticsProvider = { FirebaseAnalyticsTrackerImpl() },
                securityProviderInstaller = SecurityProviderInstallerImpl(
                    context = context,
                    spiderSense = spiderSense,
                    secretMenu = secretMenu
                )
            )
        }
    }

    /**
     * Exposes the same Factory object as Factory.instance, which is internal to the module.
     */
    public companion object {
        /**
         * The Theirs module factory.
         */
        public val factory: Factory = Factory.instance
    }
}
