package gateway.v1

import com.google.protobuf.ByteString
import gateway.v1.DeveloperConsentOuterClass.DeveloperConsent
import gateway.v1.DeveloperConsentOuterClass.DeveloperConsentOption
import gateway.v1.InitializationRequestOuterClass.InitializationRequest
import gateway.v1.TimestampsOuterClass.Timestamps
import gateway.v1.UniversalRequestOuterClass.UniversalRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class GatewayDslTest {
    @Test
    fun dslsBuildAUniversalRequestFromItsParts() {
        val init = InitializationRequestDsl.create(InitializationRequest.Builder()).apply {
            setGameId("game")
            setTestMode(true)
            setPlacements(ByteString.copyFromUtf8("p"))
        }.build()
        val option = DeveloperConsentOptionDsl.create(DeveloperConsentOption.Builder()).apply { setOptionId("gdpr") }.build()
        val consent = DeveloperConsentDsl.create(DeveloperConsent.Builder()).run {
            addAllOptions(optionsMap, listOf(option))
            addAllOptions(optionsMap, listOf(option))
            build()
        }
        val shared = UniversalRequestSharedDataDsl.create(UniversalRequest.SharedData.Builder()).apply {
            setTimestamps(TimestampsDsl.create(Timestamps.Builder()).apply { setElapsedMillis(42) }.build())
            setDeveloperConsent(consent)
        }.build()
        val payload = UniversalRequestPayloadDsl.create(UniversalRequest.Payload.Builder())
            .apply { setInitializationRequest(init) }.build()

        val request = UniversalRequestDsls.UniversalRequestDsl.create(UniversalRequest.Builder()).apply {
            setPayload(payload)
            setSharedData(shared)
        }.build()

        val sent = request.payload!!.initializationRequest!!
        assertEquals("game", sent.gameId)
        assertEquals(true, sent.testMode)
        assertEquals("p", sent.placements.toStringUtf8())
        val sharedData = request.sharedData!!
        assertEquals(42L, sharedData.timestamps!!.elapsedMillis)
        assertEquals(listOf("gdpr", "gdpr"), sharedData.developerConsent!!.options.map { it.optionId })
    }

    @Test
    fun campaignStateDslAddsOneCampaignPerCallAndListsThem() {
        val dsl = CampaignStateDsl.create(CampaignStateOuterClass.CampaignState.Builder())
        val first = CampaignStateOuterClass.Campaign()
        val second = CampaignStateOuterClass.Campaign()
        dsl.addCampaigns(dsl.campaignsList, first)
        dsl.addAllCampaigns(dsl.campaignsList, second)
        assertEquals(listOf(first, second), dsl.campaignsMap.toList())
        assertEquals(listOf(first, second), dsl.build().campaigns)
    }
}
