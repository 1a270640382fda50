/*
 * Chooses a banner ad unit id for a screen and position, mostly from Firebase Remote Config keys.
 * getBannerAdUnit dispatches on the screen. The default bottom banner uses a remote flag to pick
 * between a remote key and the key from AdsOptimizer's banner config. The nightstand bottom banner
 * picks its key by distribution type.
 */
package com.brivirel.myclockfree.ads

import com.brivirel.ads.AdsOptimizer
import com.brivirel.android.Platforms
import com.brivirel.android.config.DistributionType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class BannerAdUnitProvider {
    enum class Position {
        Top, Bottom
    }

    enum class Screen {
        Default, Nightstand
    }

    fun getBannerAdUnit(screen: Screen, position: Position): String? {
        return when (screen) {
            Screen.Default -> getDefaultAdUnit(position)
            Screen.Nightstand -> getNightstandAdUnit(position)
        }
    }

    /**
     * Nullable because the Bottom branch can return AdsOptimizer's banner key.
     */
    private fun getDefaultAdUnit(position: Position): String? {
        return when (position) {
            Position.Top -> {
                remoteConfig.getString("ad_unit_banner_default_top_GP")
            }
            Position.Bottom -> {
                // Remote Config returns false for a missing boolean, so an unset flag falls
                // through to AdsOptimizer.
                if (remoteConfig.getBoolean("ad_unit_banner_remote_config")) {
                    remoteConfig.getString("ad_unit_banner_default_bottom_GP")
                } else {
                    AdsOptimizer.getInstance().bannerConfig.key
                }
            }
        }
    }

    private fun getNightstandAdUnit(position: Position): String {
        // Reads the singleton directly instead of through the lazy remoteConfig property; both
        // give the same default instance.
        return FirebaseRemoteConfig.getInstance().run {
            when (position) {
                Position.Top -> {
                    getString("ad_unit_banner_nightstand_top_GP")
                }
                Position.Bottom -> {
                    // Example: a GOOGLE build reads ad_unit_banner_nightstand_GP, and any other
                    // distribution type reads the OEM key.
                    getString(when (Platforms.getDistributionType()) {
                        DistributionType.GOOGLE -> {
                            "ad_unit_banner_nightstand_GP"
                        }
                        else -> {
                            "ad_unit_banner_nightstand_OEM"
                        }
                    })
                }
            }
        }
    }

    /**
     * Uses NONE, so the first access does not lock.
     */
    val remoteConfig: FirebaseRemoteConfig by lazy(LazyThreadSafetyMode.NONE) {
        FirebaseRemoteConfig.getInstance()
    }
}
