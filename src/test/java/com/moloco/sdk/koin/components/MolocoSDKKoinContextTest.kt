/*
 * Initialises the SDK's Koin container with the Robolectric application. It checks that the
 * services report the app's package and the android OS, that DataStoreService keeps values between
 * lookups, and that InitService and InitServiceImpl resolve to one shared instance.
 */
package com.moloco.sdk.koin.components

import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitServiceImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MolocoSDKKoinContextTest {
    @Test
    fun containerGivesTheAppsInfoKeepsValuesAndSharesSingletons() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        MolocoSDKKoinContext.init(app)
        val koin = MolocoSDKKoinContext.koin

        assertEquals(app.packageName, koin.get<AppInfoService>()().packageName)
        assertEquals("android", koin.get<DeviceInfoService>()().os)
        val store = koin.get<DataStoreService>()
        store.set("count", 3)
        // A separate lookup reads the value written through the first one.
        assertEquals(3, koin.get<DataStoreService>().getInt("count"))
        store.removeInt("count")
        // After removal, getInt gives 0.
        assertEquals(0, store.getInt("count"))
        assertSame(koin.get<InitServiceImpl>(), koin.get<InitService>())
    }
}
