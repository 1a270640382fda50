/*
 * Tests the experiments code at three levels. HashSegmenter must give a stable segment per user.
 * LocalExperimentsManagerImpl decides which local experiments run and which segment each keeps,
 * including through a DataStore-backed store across restarts. The remote use case reads experiment
 * definitions from a replacement oracle server and segment choices from the cached oracle
 * settings, and the secret menu changes a choice.
 */
package com.dormevan.experiments

import com.dormevan.FixedConcierge
import com.dormevan.RecordingSpiderSense
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrThrow
import com.dormevan.experiments.domain.Experiment
import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.LocalExperiment.LocalExperimentStatus
import com.dormevan.experiments.local.SegmentOverrideKey
import com.dormevan.experiments.local.internal.HashSegmenter
import com.dormevan.experiments.local.internal.LocalExperimentsManagerImpl
import com.dormevan.experiments.local.internal.SegmentsRepository
import com.dormevan.experiments.local.internal.SegmentsRepositoryImpl
import com.dormevan.experiments.repository.ExperimentsRepository
import com.dormevan.experiments.secretmenu.ExperimentsSecretMenu
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.oracle.models.Settings
import com.dormevan.oracle.testOracleService
import kotlin.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.OracleBackend
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class ExperimentsTest {
    private val app = RuntimeEnvironment.getApplication()

    private class Key(val name: String) : SegmentOverrideKey<Any>

    /**
     * Every built experiment has two segments of weight 50, s0 and s1, and segment i overrides its
     * key to i, so experiments built with one key overlap.
     */
    private fun experiment(
        id: String,
        status: LocalExperimentStatus = LocalExperimentStatus.RUNNING,
        key: Key = Key(id),
        audience: Boolean = true,
    ) = LocalExperiment().apply {
        this.id = id
        this.status = status
        audienceCondition = { audience }
        segments = (0..1).associateWith { i ->
            LocalExperiment.LocalSegment().apply { weight = 50; name = "s$i"; overrides = mapOf(key to i) }
        }
    }

    /**
     * In-memory segment store; saved shows what the manager last wrote.
     */
    private class SavedSegments(var saved: Map<String, Int>?) : SegmentsRepository {
        override suspend fun loadSegments() = saved
        override suspend fun saveSegments(segments: Map<String, Int>) { saved = segments }
    }

    @Test
    fun aTwoSegmentExperimentGivesAFixedUserTheSameSegmentTwice() = runBlocking {
        val experiment = experiment("onboarding")
        val segment = HashSegmenter(FixedConcierge("user-7")).computeSegment(experiment)

        // The same user id gives the same segment from a fresh segmenter.
        assertEquals(segment, HashSegmenter(FixedConcierge("user-7")).computeSegment(experiment))
        // Twenty user ids cover both segments, so the choice does vary by user.
        assertEquals(setOf(0, 1), (0 until 20).map { HashSegmenter(FixedConcierge("user-$it")).computeSegment(experiment) }.toSet())
    }

    @Test
    fun theAudienceDuplicateIdsOverlappingKeysAndStoppedExperimentsDecideWhatRuns() = runTest {
        val shared = Key("shared")
        val saved = SavedSegments(mapOf("kept" to 1, "stopped" to 1, "gone" to 0))
        // Traced expectation: kept keeps its saved 1. Both outside entries fail the audience and,
        // though they share an id, raise no error. stopped is observing but keeps its saved 1.
        // new-stopped is observing with nothing saved, so it gets none. first gets the segmenter's
        // 0. overlapping shares first's key and is dropped. gone is saved but not listed, so it
        // disappears.
        val manager = LocalExperimentsManagerImpl(
            experiments = listOf(
                experiment("kept"), experiment("outside", audience = false), experiment("outside", audience = false),
                experiment("stopped", LocalExperimentStatus.OBSERVING), experiment("new-stopped", LocalExperimentStatus.OBSERVING),
                experiment("first", key = shared), experiment("overlapping", key = shared),
            ),
            segmentsRepository = saved,
            segmenter = { 0 },
            dispatcher = StandardTestDispatcher(testScheduler),
        )
        // Lets the manager's work on the test dispatcher finish before the checks.
        advanceUntilIdle()

        val expected = mapOf("kept" to 1, "stopped" to 1, "first" to 0)
        assertEquals(expected, manager.segments.mapKeys { it.key.id })
        // The store is rewritten to exactly the running set, so gone is dropped from it too.
        assertEquals(expected, saved.saved)
        assertThrows(IllegalArgumentException::class.java) {
            // Two in-audience experiments with one id are rejected when the manager is built.
            LocalExperimentsManagerImpl(listOf(experiment("a"), experiment("a")), saved, { 0 }, StandardTestDispatcher(testScheduler))
        }
    }

    @Test
    fun aPickedSegmentIsKeptInDataStoreForTheNextStart() = runTest {
        val repository = SegmentsRepositoryImpl(app)
        val experiments = listOf(experiment("onboarding"))
        val dispatcher = StandardTestDispatcher(testScheduler)
        // With nothing stored yet, the first manager takes the segmenter's 1.
        val first = LocalExperimentsManagerImpl(experiments, repository, { 1 }, dispatcher)
        assertEquals(1, first.observeSegments().first().values.single())

        first.updateSegments(mapOf(experiments.single() to 0))
        // The second manager reads the stored 0 rather than the segmenter's 1, so the chosen
        // segment outlives the first manager.
        val next = LocalExperimentsManagerImpl(experiments, repository, { 1 }, dispatcher)

        assertEquals(mapOf("onboarding" to 0), next.observeSegments().first().mapKeys { it.key.id })
    }

    @Test
    fun theRemoteExperimentsAreReadWithTheSegmentsOfOraclesResponse() = runBlocking {
        val server = ReplacementServer.start()
        try {
            val backend = OracleBackend.install(server)
            // onboarding is running and compatible, with segments control and short; old is
            // completed, with no segments.
            backend.experiments = JSONArray()
                .put(JSONObject().put("name", "onboarding").put("status", "running").put("is_compatible", true)
                    .put("segments", JSONArray().put(JSONObject().put("name", "control")).put(JSONObject().put("name", "short"))))
                .put(JSONObject().put("name", "old").put("status", "completed").put("segments", JSONArray()))
            // The cached oracle response puts the user in onboarding's segment 1; tryRefresh is
            // not expected to run.
            val cached = object : OracleResponseRepository {
                override fun responseFlow() = flowOf(OracleResponse(Settings(experiments = mapOf("onboarding" to 1))))
                override suspend fun tryRefresh(numRetries: Int, timeout: Duration, settingsVersion: Int?) = error("unused")
            }
            val useCase = ExperimentsUseCaseImpl(cached, testOracleService(app, OracleBackend.url(server), RecordingSpiderSense()))

            // Only running experiments are returned, with the segment index from the cached
            // settings and its name from the server's list, so index 1 is short.
            val running = useCase.fetch(allExperiments = false).getOrThrow().single()
            assertEquals(Experiment.Segment(1, "short"), running.segment)
            assertEquals(Experiment.ExperimentState.RUNNING, running.state)
            // With allExperiments set, the completed experiment is included too, in server order.
            assertEquals(listOf("onboarding", "old"), useCase.fetch(allExperiments = true).getOrThrow().map { it.name })

            val repository = ExperimentsRepository.getInstance(app)
            // fetch and select both return null here, and picking segment 0 shows up both in the
            // repository and in the settings the use case fetches next.
            assertEquals(null, ExperimentsSecretMenu.fetch(useCase, repository))
            assertEquals(null, ExperimentsSecretMenu.select(useCase, repository, running, 0))
            assertEquals(Experiment.Segment(0, "control"), repository.experiments.value.single().segment)
            assertEquals(mapOf("onboarding" to 0), (useCase.fetchSettings() as Result.Success).value.settings.experiments)
        } finally {
            // Stops the server even when a check fails.
            server.stop()
        }
    }
}
