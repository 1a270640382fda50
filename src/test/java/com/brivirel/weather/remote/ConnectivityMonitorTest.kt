/*
 * Drives ConnectivityMonitor through a lost and then a restored network by sending connectivity
 * broadcasts over a shadow ConnectivityManager. It checks the events posted on the default
 * EventBus and that a request fails while offline.
 */
package com.brivirel.weather.remote

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.brivirel.weather.WeatherTestEnv
import de.greenrobot.event.EventBus
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectivityMonitorTest {
    /**
     * Receives events through EventBus's onEvent method-name convention and records each
     * ConnectionEvent in the order it arrives.
     */
    class Listener {
        val events = mutableListOf<ConnectivityMonitor.ConnectionEvent>()
        fun onEvent(event: ConnectivityMonitor.ConnectionEvent) {
            events += event
        }
    }

    @Test
    fun aLostNetworkIsPostedAndRequestsFailUntilItReturns() {
        val app = WeatherTestEnv.start()
        val monitor = ConnectivityMonitor.getInstance()
        val listener = Listener()
        EventBus.getDefault().register(listener)
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(connectivityManager)
        // Kept so the original network can be put back later.
        val network = connectivityManager.activeNetworkInfo
        try {
            connectivity.setActiveNetworkInfo(null)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            // Idling the main looper delivers the broadcast before the next assertion runs.
            shadowOf(Looper.getMainLooper()).idle()
            // While no network is active, get is expected to throw IOException.
            assertThrows(IOException::class.java) { monitor.get("http://127.0.0.1:9/") }

            connectivity.setActiveNetworkInfo(network)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
            // Expects exactly one lost event and then one connected event, in that order.
            assertEquals(listOf(ConnectivityMonitor.ConnectionEvent.NT_CONNECTION_LOST,
                ConnectivityMonitor.ConnectionEvent.NT_CONNECTED), listener.events)
        } finally {
            // The default EventBus is process-wide, so the listener is removed even when an
            // assertion fails.
            EventBus.getDefault().unregister(listener)
        }
    }
}
