/*
 * Exercises event storage, the uploader and SpiderSenseImpl on Robolectric, using an in-memory
 * Room database and a local replacement server. Every helper shares one storage, so the events
 * stored directly are the ones the uploader sends and that tests later read back through the DAO.
 * Two tests call the uploader directly and check what stays stored. The other two build a full
 * SpiderSenseImpl with a faked configuration flow and wait, up to a ten-second deadline, for
 * effects produced on its own dispatchers.
 */
package com.dormevan.spidersense

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import com.dormevan.core.coroutines.DelayedCodeRunnerFactory
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.ProcessorFactory
import com.dormevan.core.functional.getOrThrow
import com.dormevan.core.logging.TaggedLogger
import com.dormevan.spidersense.data.eventprocessor.internal.EventProcessorImpl
import com.dormevan.spidersense.data.storageManager.internal.CompleteDebugEventDatabase
import com.dormevan.spidersense.data.storageManager.internal.EventStorageImpl
import com.dormevan.spidersense.domain.configuration.ConfigurationProvider
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SamplingDecision
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.internal.MetaEventDelayDataStore
import com.dormevan.spidersense.domain.internal.SpiderSenseImpl
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.sampling.internal.RuleSampler
import com.dormevan.spidersense.domain.uploader.Uploader
import com.dormevan.spidersense.domain.uploader.UploaderFactory
import com.dormevan.spidersense.domain.uploader.internal.UploaderFactoryImpl
import com.dormevan.spidersense.domain.uploader.repository.EventUploadRepository
import com.dormevan.spidersense.logger.DebugEvent
import java.io.File
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ReplacementServer
import server.SpiderSenseBackend

@RunWith(RobolectricTestRunner::class)
class EventUploadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, CompleteDebugEventDatabase::class.java).build()
    /**
     * The clock returns the current value of now and then increments it, so successive timestamps
     * are 0.0, 1.0, 2.0 and onward, giving each stored event a distinct, increasing time.
     */
    private var now = 0.0
    /**
     * The full-store test depends on maxLimit 3 and insertThreshold 2.
     */
    private val storage = EventStorageImpl(db.eventDao(), maxLimit = 3, insertThreshold = 2, clock = { now++ })
    private val server = ReplacementServer.start()
    private val collector = SpiderSenseBackend.install(server)
    private val errors = mutableListOf<SpiderSenseError>()

    @After
    fun close() {
        server.stop()
        db.close()
    }

    /**
     * Builds an INFO event whose id is also its only category, so the ids read back from storage
     * show which events survived.
     */
    private fun event(id: String) = CompleteDebugEvent(
        id, "INFO", listOf(id), null, null, emptyMap(), 0.0, false, false, false, false, emptyList(),
    )

    /**
     * Each call builds a new uploader over the shared storage for user-1, with backend sampling
     * off, a sampler with no rules, and errors reported into the errors list.
     */
    private fun uploader() = UploaderFactoryImpl(
        { 1.0 },
        DelayedCodeRunnerFactory.create(DispatcherProvider.create()),
        NetworkClient.create("app-1", server.url, OkHttpClient()),
        localLogger = TaggedLogger(false, "test"),
    ).create(storage, { errors += it }, "user-1", false, RuleSampler(emptyList()))

    @Test
    fun aBatchIsKeptWhenTheUploadFailsAndRemovedOnceItSucceeds() = runBlocking {
        storage.storeEvent(event("a"))
        storage.storeEvent(event("b"))
        // Stopping the server before uploading makes both uploads below fail at the network level.
        server.stop()
        val uploader = uploader()

        uploader.upload()
        uploader.upload()
        // Both events are still stored, in insertion order, after two failed uploads.
        assertEquals(listOf("a", "b"), storage.fetchEventBatch(10).getOrThrow().map { it.id })
        // Two failed uploads leave only a single reported error.
        assertEquals(1, errors.size)
        assertEquals(SpiderSenseError.ErrorType.NETWORK, errors.single().type)
    }

    @Test
    fun aFullStoreDropsItsOldestEvents() = runBlocking {
        listOf("a", "b", "c", "d").forEach { storage.storeEvent(event(it)) }

        // After four inserts with maxLimit 3, only the two newest events remain; a and b, the
        // oldest, are gone.
        assertEquals(listOf("c", "d"), storage.fetchEventBatch(10).getOrThrow().map { it.id })
        val uploader = uploader()
        // A successful upload sends the remaining events as one packet and deletes them from the
        // table.
        uploader.upload()
        assertEquals(0L, db.eventDao().count())
        assertEquals(1, collector.packets.size)
    }

    /**
     * Property initializers run in declaration order when the instance is built, so this is set
     * before any test calls spiderSense.
     */
    private val dispatchers = DispatcherProvider.create()

    /**
     * Wires a SpiderSenseImpl over the shared storage with fixed timestamps of 0.0, random UUID
     * event ids, and a one-hour meta-event delay store kept in a preferences file. pollerFactory
     * defaults to a real uploader factory pointed at the replacement server.
     */
    private fun spiderSense(
        configuration: ConfigurationProvider,
        pollerFactory: UploaderFactory = UploaderFactoryImpl({ 0.0 }, DelayedCodeRunnerFactory.create(dispatchers), NetworkClient.create("app-1", server.url, OkHttpClient()), localLogger = TaggedLogger(false, "test")),
    ) = SpiderSenseImpl(
        timestampProvider = { 0.0 },
        localLogger = TaggedLogger(false, "test"),
        eventStorageManager = storage,
        configurationProvider = configuration,
        eventProcessorFactory = EventProcessorImpl(
            { java.util.UUID.randomUUID().toString() }, { 0.0 }, CompleteDebugEvent::convert,
            object : DeviceInfoProvider { override val appVersion = "1.0" }, TaggedLogger(false, "test"),
        ),
        eventPollerFactory = pollerFactory,
        samplerFactory = { RuleSampler(it) },
        actorFactory = ProcessorFactory.create(dispatchers),
        dispatcherProvider = dispatchers,
        metaEventDelayDataStore = MetaEventDelayDataStore(
            PreferenceDataStoreFactory.create { File(app.filesDir, "meta.preferences_pb") },
            1.hours,
        ),
    )

    @Test
    fun anInternalErrorIsReportedOnceWithinTheInterval() {
        val failing = SpiderSenseError("Configuration", SpiderSenseError.ErrorType.NETWORK, SpiderSenseError.ErrorSeverity.WARNING, "down", null)
        // The flow reports the same error twice before emitting Skip. The test expects just one
        // stored meta event from the two reports within the one-hour interval.
        val configuration = object : ConfigurationProvider {
            override fun observeSamplingDecisions(errorLogger: (SpiderSenseError) -> Unit) = flow {
                errorLogger(failing)
                errorLogger(failing)
                emit(SamplingDecision.Skip)
            }
        }
        spiderSense(configuration)

        // Polls for up to ten seconds until a first event is stored, then waits another 500 ms so
        // that a second, duplicate event would have time to appear before the check.
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking { db.eventDao().count() } == 0L && System.currentTimeMillis() < deadline) Thread.sleep(50)
        Thread.sleep(500)
        val stored = runBlocking { db.eventDao().selectBatch(10) }.map { it.completeDebugEventData }
        // The stored meta event's categories are spidersense followed by the error's source.
        assertEquals(listOf(listOf("spidersense", "Configuration")), stored.map { it.categories })
        assertEquals(true, stored.single().isMetaEvent)
    }

    @Test
    fun aNewUploadDecisionStopsTheUploaderOfThePreviousOne() {
        val started = mutableListOf<String>()
        val stopped = mutableListOf<String>()
        // Records the user id that each uploader is started and stopped with, without doing any
        // uploads.
        val pollers = object : UploaderFactory {
            override fun create(
                eventRetriever: EventUploadRepository, errorLogger: (SpiderSenseError) -> Unit, userId: String,
                shouldBackendSample: Boolean, sampler: EventSampler, standardDelayMillis: Long?,
            ) = object : Uploader {
                override suspend fun upload() {}
                override fun start() { started += userId }
                override suspend fun stop() { stopped += userId }
            }
        }
        val configuration = object : ConfigurationProvider {
            // Two Upload decisions for different users arrive one after the other.
            override fun observeSamplingDecisions(errorLogger: (SpiderSenseError) -> Unit) =
                flowOf(SamplingDecision.Upload("user-1", emptyList(), false), SamplingDecision.Upload("user-2", emptyList(), false))
        }
        spiderSense(configuration, pollers)

        val deadline = System.currentTimeMillis() + 10_000
        // Waits until both uploaders have started, then expects only the first one to have been
        // stopped.
        while (started.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(listOf("user-1", "user-2"), started)
        assertEquals(listOf("user-1"), stopped)
    }
}
