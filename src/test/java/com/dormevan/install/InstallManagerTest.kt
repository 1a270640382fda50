/*
 * Drives InstallManagerImpl against a stub Concierge and Robolectric's package manager to check
 * what a first install reports. The Concierge stub supplies a fixed internal id and no external or
 * custom ids. The config leaves the referrer setting null. The referrer source gets a 200 ms
 * timeout, so a device without a referrer service does not stall the test.
 */
package com.dormevan.install

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallManagerTest {
    private val concierge = object : Concierge {
        override suspend fun getKnownIds(): Set<Id> = emptySet()
        override suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType) =
            Result.Success(null)
        override suspend fun getInternalId(idType: Id.Predefined.Internal.InternalIdType) =
            Result.Success(Id.Predefined.Internal(idType, "user-1"))
        override suspend fun reset(): Result<ConciergeError, Unit> = Result.Success(Unit)
        override fun registerProvider(customIdProvider: CustomIdProvider) = Unit
        override suspend fun getCustomId(name: String) = Result.Success(null)
    }

    @Test
    fun theInstallIsReportedOnceWithoutAReferrerOffADevice() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // Records the store package as both installer and initiating package, which the report's
        // installer_package is expected to echo.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        val manager = InstallManagerImpl(
            object : InstallManager.Config {
                override suspend fun isInstallReferrerEnabled(): Boolean? = null
            },
            app,
            concierge,
            InstallReferrerSource(app, timeoutMillis = 200),
        )

        val info = manager.install().getOrThrow().toEventInfo()
        // The internal id from the stub is reported as the backup persistent id.
        assertEquals("user-1", info["backup_persistent_id"])
        assertEquals("com.android.vending", info["installer_package"])
        assertTrue(info.containsKey("first_install_time"))
        // No referrer is available off a device, so the key is absent rather than empty.
        assertFalse(info.containsKey("install_referrer"))
        // A second install call fails, so the install is reported only once.
        assertTrue(manager.install() is Result.Failure)
    }
}
