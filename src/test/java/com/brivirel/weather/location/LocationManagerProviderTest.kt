/*
 * Feeds the shadow LocationManager one last known fix for GPS and one for the network, then checks
 * which one LocationManagerProvider.lastLocation picks.
 */
package com.brivirel.weather.location

import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * CompositeLocationProvider can't be built while the app's own decoder yields no key (its
 * PlayServicesHelper decrypts one when the class loads), so the device location runs through its
 * LocationManager provider alone.
 */
@RunWith(RobolectricTestRunner::class)
class LocationManagerProviderTest {

    /**
     * Both fixes share one position, so only age and accuracy tell them apart; time is set back
     * from now by ageMillis.
     */
    private fun fix(provider: String, ageMillis: Long, accuracy: Float) = Location(provider).apply {
        latitude = 52.5
        longitude = 13.4
        time = System.currentTimeMillis() - ageMillis
        this.accuracy = accuracy
    }

    @Test
    fun aMinuteNewerButFarLessAccurateFixLosesToTheAccurateOne() {
        val app = RuntimeEnvironment.getApplication()
        // GPS is declared a device feature and both providers are enabled, so both last fixes are
        // in play.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // The GPS fix is two minutes old at 5 m, and the network fix is one minute old at 500 m,
        // 100 times worse.
        val gps = fix(LocationManager.GPS_PROVIDER, 120_000, 5f)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps)
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 60_000, 500f))

        // assertSame requires the exact GPS object back, not a copy or a merged fix.
        assertSame(gps, LocationManagerProvider(app).lastLocation)
    }
}
