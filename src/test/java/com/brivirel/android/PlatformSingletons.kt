package com.brivirel.android

import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.init.InitSettings
import com.brivirel.android.sessiontracker.SessionTracker

/**
 * Robolectric keeps static state between tests of one sandbox: forget the application that
 * AppContext holds and the session tracker, so that each test starts them with its own
 * application.
 */
fun resetPlatformSingletons() {
    AppContext::class.java.getDeclaredField("app").apply { isAccessible = true }.set(null, null)
    SessionTracker.instance = null
}

/** The settings the app starts the platforms with: Google distribution, premium, shipped asset. */
val googlePremiumSettings = object : InitSettings {
    override val distributionType = DistributionType.GOOGLE
    override val premiumConfiguration = PremiumConfiguration.PREMIUM
    override val configAssetPath = "platforms/platforms_config.json"
    override val isSessionTracked = false
}
