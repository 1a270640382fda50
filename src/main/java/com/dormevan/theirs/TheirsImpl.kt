package com.dormevan.theirs

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.functional.getOrNull
import com.dormevan.legal.Legal
import com.dormevan.theirs.firebaseanalytics.FirebaseAnalyticsTracker
import com.dormevan.theirs.firebaseanalytics.awaitAppInstanceId
import com.dormevan.theirs.installreferrer.InstallReferrer
import com.dormevan.theirs.InstallReferrerProvider
import com.dormevan.theirs.installreferrer.InstallReferrerRepository
import com.dormevan.theirs.providerInstaller.SecurityProviderInstaller
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Theirs module.
 * This module is used to fetch the install referrer data and to collect analytics events.
 * The install referrer data is fetched once and stored in a persistent storage.
 *
 * @property config the configuration of the [Theirs] module.
 * @property context the Android application context.
 * @property concierge the instance of [Concierge].
 * @property legal the instance of [Legal].
 * @property installReferrerProvider the install referrer provider.
 * @property installReferrerRepository the install referrer repository.
 * @property analyticsProvider the Firebase Analytics tracker provider.
 * @property dispatcher the dispatcher to use for the module.
 */
internal class TheirsImpl(
    config: Theirs.TheirsConfig,
    context: Context,
    private val concierge: Concierge,
    legal: Legal?,
    installReferrerProvider: () -> InstallReferrerProvider,
    installReferrerRepository: InstallReferrerRepository,
    analyticsProvider: () -> FirebaseAnalyticsTracker,
    val securityProviderInstaller: SecurityProviderInstaller,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : Theirs {

    /**
     * No Job is passed, so CoroutineScope adds one. With the default Dispatchers.Main, every block
     * launched here starts on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatcher)
    private val installReferrerDeferred =
        CompletableDeferred<InstallReferrer?>()

    /**
     * Stays null unless isAnalyticsEnabled. Otherwise it is set during init, before the
     * constructor returns.
     */
    override var analytics: FirebaseAnalyticsTracker? = null

    init {
        // Runs regardless of either config flag and does not block construction.
        scope.launch {
            securityProviderInstaller.install(context)
        }
        if (config.isInstallReferrerEnabled) {
            scope.launch {
                // try to restore the data from local storage
                val savedData = installReferrerRepository.load()
                // Stored data wins, so the referrer is fetched only while nothing has been saved.
                if (savedData != null) {
                    installReferrerDeferred.complete(savedData)
                    return@launch
                }

                // fetch referrer data and store it locally
                val fetchedData = installReferrerProvider().fetch()
                // A null result is not saved, so the next construction fetches again.
                if (fetchedData != null) {
                    installReferrerRepository.save(fetchedData)
                }
                installReferrerDeferred.complete(fetchedData)
            }
        }
        if (config.isAnalyticsEnabled) {
            // initializeApp returns null when no Firebase options can be found. Collection is then
            // left untouched, but the tracker below is still created.
            val firebaseApp = FirebaseApp.initializeApp(context)
            if (firebaseApp != null) {
                Firebase.analytics.setAnalyticsCollectionEnabled(true)
                addFirebaseAppInstanceIdToConcierge()
            }

            val analyticsTracker = analyticsProvider()
            analytics = analyticsTracker

            // register the Firebase Analytics tracker to the privacy manager
            legal?.getPrivacy()?.let { privacyManager ->
                scope.launch {
                    val trackers = analyticsTracker.trackers(context) {
                        if (it) {
                            // The instance ID is registered again each time the callback passes
                            // true, so registration can happen more than once.
                            addFirebaseAppInstanceIdToConcierge()
                        }
                    }
                    // Each tracker is registered separately. With no Legal or no privacy manager,
                    // none are registered.
                    trackers.forEach {
                        privacyManager.registerTracker(it)
                    }
                }
            }
        }
    }

    /**
     * Each call launches its own coroutine and returns at once. If the instance ID can't be
     * obtained, getOrNull gives null and nothing is registered.
     */
    private fun addFirebaseAppInstanceIdToConcierge() {
        scope.launch {
            val firebaseApp = Firebase.analytics
            val firebaseAppInstanceId =
                firebaseApp.awaitAppInstanceId()
                    .getOrNull()
            // store the Firebase app instance id to concierge
            if (firebaseAppInstanceId != null) {
                concierge.registerProvider(AppInstanceIdProvider(firebaseAppInstanceId))
            }
        }
    }

    /**
     * Supplies exactly one custom ID, under the key firebase_app_instance_id, holding the value
     * captured at construction.
     */
    private class AppInstanceIdProvider(private val appInstanceId: String) : CustomIdProvider {
        override suspend fun fetchCustomIds(): Set<Id.CustomId> {
            return setOf(
                Id.CustomId(
                    name = "firebase_app_instance_id",
                    value = appInstanceId
                )
            )
        }
    }
}
