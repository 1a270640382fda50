/*
 * Exercises the Pico event pieces against fakes and a local replacement collector: an end-to-end
 * upload through Pico.getInstance, session and crash bookkeeping across two simulated runs, the
 * uncaught-exception hook, the retry and drop rules of the periodic uploader, the upload policy in
 * EventManagerImpl, once-only reporting of experiment segments, and the flows derived from Oracle
 * responses. Tests that need virtual time build their components on a StandardTestDispatcher tied
 * to a test scheduler, so delays pass only when the test calls advanceTimeBy or runCurrent. Shared
 * helpers build one fixed PicoAdditionalInfo and turn an event type into an internal or a network
 * event.
 */
package com.dormevan.pico

import androidx.datastore.core.DataStoreFactory
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.dormevan.FixedConcierge
import com.dormevan.RecordingSpiderSense
import com.dormevan.SingleDispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.logging.TaggedLogger
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.core.utils.DelayProvider
import com.dormevan.core.utils.exponentialDelayProvider
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.oracle.models.Settings
import com.dormevan.oracle.models.User
import com.dormevan.oracle.reportedInstall
import com.dormevan.pico.data.crashManager.repository.CrashRepositoryImpl
import com.dormevan.pico.data.crashManager.repository.storage.internal.CrashStorageImpl
import com.dormevan.pico.data.crashManager.repository.storage.internal.serializer.CrashInfoSerializer
import com.dormevan.pico.data.sessionManager.repository.SessionRepositoryImpl
import com.dormevan.pico.data.sessionManager.repository.storage.SessionStorage
import com.dormevan.pico.domain.ExperimentsStore
import com.dormevan.pico.domain.ExperimentsTracker
import com.dormevan.pico.domain.crashManager.internal.CrashManagerImpl
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfo
import com.dormevan.pico.domain.entities.additionalInfo.user.UserAdditionalInfoSupplier
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.eventManager.config.settings.PicoBackendConfig
import com.dormevan.pico.domain.eventManager.config.settings.ids.PicoIdsConfig
import com.dormevan.pico.domain.eventManager.internal.EventManagerImpl
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRetriever
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventStore
import com.dormevan.pico.domain.fetcher.PicoPeriodicEventFetcher
import com.dormevan.pico.domain.fetcher.internal.OnDemandPicoPeriodicEventUploader
import com.dormevan.pico.domain.fetcher.internal.UploadDelayProvider
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.sessionManager.SessionStateProvider
import com.dormevan.pico.domain.sessionManager.internal.PicoSessionManagerImpl
import com.dormevan.pico.domain.uploader.EventUploader
import com.dormevan.pico.domain.uploader.internal.adapter.PicoEventAdapter
import com.dormevan.pico.ext.monetizationInfoFlow
import com.dormevan.pico.ext.remoteSegmentsFlow
import com.dormevan.pico.ext.setupCompleted
import java.io.File
import java.util.Date
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PicoBackend
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class PicoTest {
    /**
     * The Robolectric application supplies the filesDir for the DataStore files and the context
     * Pico and SessionStorage need.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val spiderSense = RecordingSpiderSense()

    /**
     * One fixed set of app, device, install, monetization, experiment and user id info, shared by
     * every internal event built here.
     */
    private val info = PicoAdditionalInfo(
        PicoAdditionalInfo.App("app", "1.0", "7", "en"),
        PicoAdditionalInfo.Device("35", "15", "id", 6.1, "maker", "model", "US", "en", "en-US", "UTC", 0, false),
        PicoAdditionalInfo.Install(false),
        PicoAdditionalInfo.Monetization(false, null),
        PicoAdditionalInfo.Experiment(emptyMap()),
        PicoAdditionalInfo.UserIds(mapOf("backup_persistent_id" to "user")),
    )

    /**
     * Wraps a bare event of the given type with a base info of 1.0 and an empty session, so an
     * event differs from another only by its type.
     */
    private fun internalEvent(type: String) =
        PicoInternalEvent(PicoEvent.create(type, ErrorInfo()), PicoBaseInfo(1.0, PicoBaseInfo.Session.createEmpty()), info, emptyMap())

    /**
     * Converted through the same adapter the uploader uses, so the retriever and the uploader
     * tests work with the wire form.
     */
    private fun networkEvent(type: String): PicoNetworkEvent = PicoEventAdapter().toNetworkEvent(internalEvent(type))

    @Test
    fun anEventTrackedIsUploadedAndFoundAtTheReplacement() {
        // A fresh server for this test; the finally block stops it even when the wait or an
        // assertion fails.
        val server = ReplacementServer.start()
        try {
            val collector = PicoBackend.install(server)
            // The collector is given pico-key as an accepted key, and the config below sends the
            // same key.
            collector.apiKeys += "pico-key"
            // The initial state is UPLOAD, so the tracked event is sent without a later policy
            // change; the session flow emits nothing.
            val pico = Pico.getInstance(
                context = app,
                config = object : Pico.Config {
                    override val isDebug = false
                    override val apiKey = "pico-key"
                    override val endpoint = PicoBackend.url(server)
                    override fun getInitialState() = Pico.UploadPolicy.UPLOAD
                    override fun getSessionManagerSettings() = object : SessionStateProvider {
                        override fun provideFlow() = emptyFlow<SessionStateProvider.SessionTransition>()
                    }
                },
                concierge = FixedConcierge("user-3"),
                spiderSense = spiderSense,
                localSegmentsProvider = null,
                remoteSegmentsFlow = flowOf(mapOf("onboarding" to 1)),
                monetizationInfoFlow = flowOf(PicoAdditionalInfo.Monetization(true, false)),
                installManager = reportedInstall,
                okHttpClient = OkHttpClient(),
            )
            // The supplier's values show up under user.additional_info in the uploaded JSON, as
            // the last assertions check.
            pico.setUserInfoProvider(object : UserAdditionalInfoSupplier {
                override suspend fun invoke() = ErrorInfo().putString("plan", "yearly")
            })

            pico.trackEvent(PicoEvent.setupCompleted())

            // The upload runs on Pico's own threads, so the test polls every 50 ms for up to 10
            // seconds; if nothing arrives, uploaded stays null and the !! below fails the test.
            val deadline = System.currentTimeMillis() + 10_000
            var uploaded: JSONObject? = null
            while (uploaded == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                // collector.events is read under its own lock because the server thread appends to
                // it; each entry pairs the API key with the event JSON.
                uploaded = synchronized(collector.events) { collector.events.map { it.second } }
                    .firstOrNull { it.getString("type") == "UserAction" }
            }
            val user = uploaded!!.getJSONObject("user")
            assertEquals("setup_completed", uploaded.getJSONObject("data").getString("action_kind"))
            // The id is the concierge value with the key name appended: user-3 becomes
            // user-3-backup_persistent_id.
            assertEquals("user-3-backup_persistent_id", user.getJSONObject("ids").getString("backup_persistent_id"))
            // The experiment value comes from remoteSegmentsFlow, not from the empty experiment
            // map in the info field used elsewhere in this class.
            assertEquals(1, user.getJSONObject("info").getJSONObject("experiment").getInt("onboarding"))
            assertEquals("yearly", user.getJSONObject("additional_info").getString("plan"))
            // The first element of each pair is the key the request was sent with.
            assertEquals("pico-key", collector.events.first().first)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCrashFlagTurnsIntoACrashedPreviousSessionOnTheNextStart() = runTest {
        // The crash flag lives in a DataStore file under filesDir and is shared by both session
        // managers below, which play two runs of the process.
        val crashes = CrashRepositoryImpl(
            CrashStorageImpl(DataStoreFactory.create(CrashInfoSerializer, scope = backgroundScope) { File(app.filesDir, "crash.pb") })
        )
        // Session storage is shared across both runs too, so the second manager finds the first
        // run's session left open.
        val storage = SessionStorage.create(app)
        val events = mutableListOf<PicoEvent>()
        // Each call builds a session manager whose clock and dispatcher come from the given
        // scheduler, so the two runs keep separate virtual times; both report into the same events
        // list.
        fun start(scheduler: TestCoroutineScheduler, transitions: Flow<SessionStateProvider.SessionTransition>) =
            SingleDispatcherProvider(StandardTestDispatcher(scheduler)).let {
                PicoSessionManagerImpl(SessionRepositoryImpl(storage), CrashManagerImpl(crashes, it), { Date(scheduler.currentTime) }, it)
            }.apply {
                setEventListener(object : SessionManager.EventListener {
                    override fun onEvent(event: PicoEvent) { events += event }
                })
                setSessionProvider(object : SessionStateProvider {
                    override fun provideFlow() = transitions
                })
            }
        // The default handler is restored afterwards in case a crash manager replaced it, so it
        // doesn't leak into other tests.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        try {
            // The first run gets its own scheduler: a START, 2500 ms of virtual time, then the
            // crash flag, and never an END.
            val crashedRun = TestCoroutineScheduler()
            start(crashedRun, flowOf(SessionStateProvider.SessionTransition.START))
            // The assertions below expect this run's crashed session to last 2.0 seconds, not 2.5.
            crashedRun.advanceTimeBy(2500)
            crashes.setCrashFlag()

            val transitions = MutableStateFlow(SessionStateProvider.SessionTransition.START)
            // The second run uses the test's own scheduler; on its START the crashed previous
            // session is reported before its own start, as the expected order shows.
            start(testScheduler, transitions)
            advanceTimeBy(500)
            // END after 500 ms closes the second session; runCurrent lets the dispatcher deliver
            // it before the assertions.
            transitions.value = SessionStateProvider.SessionTransition.END
            runCurrent()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }

        // In order: the first run's start, the crash report for that session, then the second
        // run's start and end.
        assertEquals(listOf("started", "crashed", "started", "ended"), events.map { it.data["kind"] })
        // The crashed event names the first run's session by the id of its start event.
        assertEquals(events[0].id, events[1].data["session_id"])
        assertEquals(2.0, events[1].data["duration_in_seconds"])
        // The second start consumed the flag, so reading it again gives false.
        assertEquals(false, (crashes.getAndClearHasCrashed() as com.dormevan.core.functional.Either.Right).value)
    }

    @Test
    fun anUncaughtExceptionIsReportedAsACrashOnce() = runBlocking {
        // A repository from the public factory over app storage; both managers built by next()
        // below read the same store.
        val crashes = com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository.create(app)
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val forwarded = mutableListOf<Throwable>()
        // A recording handler stands in as the previous default, so the test sees whether
        // CrashManagerImpl passes the exception on.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> forwarded += e }
        try {
            // Unconfined starts a coroutine right in the calling thread, which lets the crash be
            // recorded before the next checks run.
            CrashManagerImpl(crashes, SingleDispatcherProvider(kotlinx.coroutines.Dispatchers.Unconfined)).install()
            // Calls the handler that install() put in place directly, instead of throwing, so the
            // test thread survives.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("crash"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        val next = { CrashManagerImpl(crashes, SingleDispatcherProvider(kotlinx.coroutines.Dispatchers.Unconfined)) }
        // The exception reaches the previous handler exactly once.
        assertEquals(1, forwarded.size)
        // The first manager after the crash reports true and clears it; a later one sees false, so
        // a crash is reported only once.
        assertEquals(Result.Success(true), next().didLastExecutionCrash())
        assertEquals(Result.Success(false), next().didLastExecutionCrash())
    }

    @Test
    fun aNetworkFailureKeepsTheEventsForABackedOffRetryAndARejectionDropsThem() = runTest {
        // stored plays the persisted queue; delete removes the given events, so its size shows
        // what was kept.
        val stored = mutableListOf(networkEvent("a"), networkEvent("b"))
        val retriever = object : PicoEventRetriever {
            override suspend fun retrieve() = Result.Success(stored.toList())
            override suspend fun delete(events: List<PicoNetworkEvent>) = Result.Success(Unit).also { stored.removeAll(events) }
        }
        // The first upload fails as Unknown and the second as RejectedEvents; a third call would
        // throw on the empty deque.
        val outcomes = ArrayDeque(listOf(EventUploader.UploadFailure.Unknown, EventUploader.UploadFailure.RejectedEvents))
        val sentAt = mutableListOf<Long>()
        // Records the virtual time of each attempt instead of sending anything.
        val uploader = object : EventUploader {
            override suspend fun upload(networkEvents: List<PicoNetworkEvent>) =
                Result.Failure(outcomes.removeFirst()).also { sentAt += testScheduler.currentTime }
        }
        // The backoff starts at 2000 ms, doubles and is capped at 60 000 ms; the expected times
        // show the retry after an Unknown failure comes at 2000 ms, the first backoff step, not at
        // the 6000 passed first.
        OnDemandPicoPeriodicEventUploader(
            retriever, PicoEventAdapter(), uploader,
            UploadDelayProvider(6000, DelayProvider.exponentialDelayProvider(2000, 2.0, 60_000)),
            { 1.0 }, SingleDispatcherProvider(StandardTestDispatcher(testScheduler)),
        ).start()

        // runCurrent makes the first attempt at time 0; the Unknown failure keeps both events.
        runCurrent()
        assertEquals(2, stored.size)
        // 2001 ms reaches the retry at 2000; RejectedEvents deletes the batch, so stored ends
        // empty.
        advanceTimeBy(2001)
        assertEquals(listOf(0L, 2000L), sentAt)
        assertTrue(stored.isEmpty())
    }

    @Test
    fun theCollectorRefusingTheKeyRejectsTheEventsAndAnUnreachableOneMayPass() = runBlocking {
        val server = ReplacementServer.start()
        // Only pico-key is accepted, while the uploader below sends other-key.
        PicoBackend.install(server).apiKeys += "pico-key"
        // A fresh uploader for each call, both aimed at the same URL.
        fun uploader() = EventUploader.create(
            PicoIdsConfig("other-key"), PicoBackendConfig(PicoBackend.url(server)), spiderSense, OkHttpClient(), TaggedLogger(false, "test"),
        )
        // A refused key comes back as RejectedEvents, which the previous test shows leads to
        // deletion.
        assertEquals(Result.Failure(EventUploader.UploadFailure.RejectedEvents), uploader().upload(listOf(networkEvent("a"))))
        // After stop nothing listens at the URL, and the failed connection maps to Unknown, which
        // keeps events for a retry.
        server.stop()
        assertEquals(Result.Failure(EventUploader.UploadFailure.Unknown), uploader().upload(listOf(networkEvent("a"))))
    }

    @Test
    fun stashedEventsWaitForTheUploadPolicyAndDroppingForgetsThem() = runTest {
        // A real JSON-file DataStore through Moshi, so the assertions read what the manager
        // persisted.
        val store = PicoEventStore(DataStoreFactory.create(
            com.dormevan.serialization.json.JsonDataStoreSerializer(
                com.dormevan.serialization.json.LazyJsonAdapter(lazy {
                    // Moshi needs the parameterized List<PicoNetworkEvent> type at runtime; the
                    // lazy wrapper builds the adapter on first use.
                    com.dormevan.serialization.json.MoshiProvider.moshi().adapter<List<PicoNetworkEvent>>(
                        com.squareup.moshi.Types.newParameterizedType(List::class.java, PicoNetworkEvent::class.java)
                    )
                })
            ),
            scope = backgroundScope,
        ) { File(app.filesDir, "events.json") })
        // Counts fetcher starts instead of uploading anything.
        var starts = 0
        val manager = EventManagerImpl(store, PicoEventAdapter(), object : PicoPeriodicEventFetcher {
            override fun start() { starts++ }
        }, spiderSense)

        // With no policy set yet, the event is only stored, as the next line checks.
        manager.track(internalEvent("kept"))
        assertEquals(listOf("kept"), (store.retrieve() as Result.Success).value.map { it.type })
        manager.setUploadPolicy(Pico.UploadPolicy.UPLOAD)
        manager.track(internalEvent("sent"))
        // Two fetcher starts follow the switch to UPLOAD and the tracking of one more event.
        assertEquals(2, starts)
        // DROP empties the store: the kept and sent events are gone and the dropped one is never
        // stored, once runCurrent lets pending work finish.
        manager.setUploadPolicy(Pico.UploadPolicy.DROP)
        manager.track(internalEvent("dropped"))
        runCurrent()
        assertEquals(emptyList<PicoNetworkEvent>(), (store.retrieve() as Result.Success).value)
    }

    @Test
    fun newExperimentSegmentsAreReportedOnceAcrossStarts() = runTest {
        // The record of segments already reported persists in a preferences DataStore shared by
        // both trackers.
        val store = ExperimentsStore(PreferenceDataStoreFactory.create(scope = backgroundScope) { File(app.filesDir, "logged.preferences_pb") })
        val dispatcher = StandardTestDispatcher(testScheduler)
        var reports = 0
        val segments = MutableStateFlow(mapOf("a" to 1))
        // The first tracker reports a=1 and keeps collecting the flow for later changes.
        ExperimentsTracker(segments, store, dispatcher) { reports++ }.startTrackingNewExperimentSegments()
        runCurrent()
        // A second tracker seeing the same a=1 finds it in the store and reports nothing, so the
        // count stays 1.
        ExperimentsTracker(flowOf(mapOf("a" to 1)), store, dispatcher) { reports++ }.startTrackingNewExperimentSegments()
        runCurrent()
        assertEquals(1, reports)

        // A new value for the same key counts as a new segment, and the first tracker reports it.
        segments.value = mapOf("a" to 0)
        runCurrent()
        assertEquals(2, reports)
    }

    @Test
    fun monetizationAndRemoteSegmentsFollowOraclesResponse() = runBlocking {
        // A null first stands for no response yet.
        val responses = flowOf(
            null,
            OracleResponse(Settings(experiments = mapOf("onboarding" to 1))),
            OracleResponse(Settings(isFreeUser = true)),
            OracleResponse(me = User(activeSubscriptions = listOf(User.ActiveSubscription("premium", "play")))),
        )
        val repository = object : OracleResponseRepository {
            override fun responseFlow() = responses
            override suspend fun tryRefresh(numRetries: Int, timeout: Duration, settingsVersion: Int?) = error("unused")
        }
        // Pairs are isPremium to hasPremiumAccess; take(3) ends the collection after three values,
        // so the flow needs no completion.
        assertEquals(
            listOf(false to false, true to true, true to false),
            repository.monetizationInfoFlow().take(3).toList().map { it.isPremium to it.hasPremiumAccess },
        )
        // first() returns the first map the flow emits, the experiments from the settings.
        assertEquals(mapOf("onboarding" to 1), repository.remoteSegmentsFlow().first())
    }
}
