/*
 * Exercises the real Concierge under Robolectric. Internal ids must stay fixed across reads and
 * differ by type, and the last registered custom id provider must win on a shared name. The
 * advertising id must fail off a device and the failure must be logged. Legacy ids in old storage
 * must be imported, while configured ids are returned as given.
 */
package com.dormevan.concierge

import android.content.Context
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrThrow
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import java.io.File
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConciergeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Synchronized so that adds from any thread are kept.
     */
    private val logged: MutableList<DebugEvent> = Collections.synchronizedList(mutableListOf())
    private val spiderSense = object : SpiderSenseApi {
        override fun addLogger(event: DebugEvent) { logged += event }
        override fun setInfoProvider(infoProvider: suspend () -> ErrorInfo) = Unit
        override fun setExperiments(experiments: List<SpiderSenseApi.Experiment>) = Unit
        override fun setDebugMode(debugMode: Boolean) = Unit
        // Failable-operation events go to the same list, which the advertising id check reads.
        override fun getFailableOperation() = FailableOperation.create({ logged += it }, { 0.0 })
        override fun setEnabled(isEnabled: Boolean) = Unit
    }

    /**
     * Each call builds a provider that answers the given name and value pairs as custom ids.
     */
    private fun customIds(vararg ids: Pair<String, String>) = object : CustomIdProvider {
        override suspend fun fetchCustomIds() = ids.map { Id.CustomId(it.first, it.second) }.toSet()
    }

    @Test
    fun idsStayAcrossReadsTheLastProviderWinsAndAdvertisingIdFailsOffADevice() = runBlocking {
        val concierge = Concierge.create(
            object : Concierge.ConciergeConfig {
                // No configured identifiers here, unlike the legacy test below.
                override val identifiers: Map<Id.Type, String> = emptyMap()
            },
            app,
            null,
            spiderSense,
        )
        // Both providers answer "install"; the second, registered later, must win, as the
        // getCustomId check shows.
        concierge.registerProvider(customIds("install" to "first", "other" to "x"))
        concierge.registerProvider(customIds("install" to "second"))

        val backup = concierge.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID).getOrThrow()
        // A second read must give the same backup id, and the non-backup id must differ from it.
        assertEquals(backup, concierge.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID).getOrThrow())
        assertNotEquals(backup.value, concierge.getInternalId(InternalIdType.NON_BACKUP_PERSISTENT_ID).getOrThrow().value)
        assertEquals("second", concierge.getCustomId("install").getOrThrow()?.value)

        val aaid = concierge.getExternalId(Id.Predefined.External.ExternalIdType.AAID)
        // The advertising id is expected to fail under Robolectric, with the failure logged under
        // the concierge/external_id/failure category.
        assertTrue(aaid is Result.Failure)
        assertTrue(logged.any { it.category == listOf("concierge", "external_id", "failure") })
    }

    @Test
    fun legacyIdsAreImportedAndConfiguredIdsWin() = runBlocking {
        // Seeds the legacy backup id under the prefs file and key the manager is expected to
        // import, and the legacy device id in a no-backup file.
        app.getSharedPreferences("ConciergeStorageImpl", Context.MODE_PRIVATE).edit()
            .putString("backup_persistent_id", "legacy-backup").commit()
        File(app.noBackupFilesDir, "non_backup_persistent_id.txt").writeText("legacy-device")

        // ANDROID_ID is configured as "fixed", which must come back unchanged.
        val manager = InternalIdManager.createManager(app, mapOf(InternalIdType.ANDROID_ID to "fixed"))

        assertEquals("legacy-backup", manager.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID).getOrThrow().value)
        assertEquals("legacy-device", manager.getInternalId(InternalIdType.NON_BACKUP_PERSISTENT_ID).getOrThrow().value)
        assertEquals("fixed", manager.getInternalId(InternalIdType.ANDROID_ID).getOrThrow().value)
    }
}
