/*
 * Parses JSON into a ConfigHolder through a Gson that carries the StagFactory adapters, and checks
 * what comes out. One test fills every block of a platforms entry and an app entry. Another shows
 * that an unknown key, an unmatched enum string and a block of the wrong JSON type become null
 * while sibling fields still parse. The last test pins down when isValid holds.
 */
package com.brivirel.android.config

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigParsingTest {

    // the same Gson that ConfigHolderFactory builds for the asset
    private val gson = GsonBuilder().registerTypeAdapterFactory(StagFactory()).create()

    private fun parse(json: String) = gson.fromJson(json, ConfigHolder::class.java)

    @Test
    fun parsesEveryBlockThroughTheStagAdapters() {
        val holder = parse(
            """{"platforms":[{"distribution_type":"google","configs":[{"premium_configuration":"premium_hacked",
              "adjust":{"adjust_app_token":"tok","adjust_app_secret_id":7,"adjust_app_info4":9},
              "appmessages":{"fallback_config":{"a":1},"events_batch_sending_interval":60000},
              "bigfoot":{"mute":true,"events_batch_size":20,"events_batch_sending_interval":5,"parameters":{"k":"v"}},
              "transaction_manager":{"need_update_status":true,"trackable_processors":["google","amazon"]},
              "consent":{"app_id":"id","app_url":"cdn"},"auth":{"serverUrl":"srv"},"ldTrack":"ld"}]}],
              "app":[{"distribution_type":"huawei_cn","configs":[{"premium_configuration":"free","keys":{"rate_url":"r"}}]}]}"""
        )

        // "platforms" fills platformDistributionConfigs and "app" fills appConfigs; single() also
        // asserts that each holds exactly one entry.
        val distribution = holder.platformDistributionConfigs.single()
        assertEquals(DistributionType.GOOGLE, distribution.distributionType)
        val config = distribution.configs.single()
        // The JSON name "premium_hacked" maps to FREE_HACKED, so the enum's JSON names differ from
        // its constant names.
        assertEquals(PremiumConfiguration.FREE_HACKED, config.premiumConfiguration)
        assertEquals("tok", config.adjustConfig.adjustAppToken)
        // JSON integers are read as Long for the adjust ids and the batch intervals, but as Int
        // for eventsBatchSize.
        assertEquals(7L, config.adjustConfig.adjustAppSecretId)
        assertEquals(9L, config.adjustConfig.adjustAppInfo4)
        assertEquals(1, config.am4Config.fallbackConfig.get("a").asInt)
        assertEquals(60000L, config.am4Config.eventsBatchSendingInterval)
        assertEquals(true, config.bigFootConfig.mute)
        assertEquals(20, config.bigFootConfig.eventsBatchSize)
        assertEquals(5L, config.bigFootConfig.eventsBatchSendingInterval)
        assertEquals(mapOf("k" to "v"), config.bigFootConfig.parameters)
        assertTrue(config.transactionManagerConfig.needUpdateStatus)
        assertEquals(listOf("google", "amazon"), config.transactionManagerConfig.trackableProcessors)
        assertEquals("cdn", config.consentConfig.appUrl)
        assertEquals("srv", config.authConfig.serverUrl)
        assertEquals("ld", config.ldTrack)
        val app = holder.appConfigs.single()
        // "huawei_cn" is the JSON name of HUAWEI_CHINA.
        assertEquals(DistributionType.HUAWEI_CHINA, app.distributionType)
        assertEquals(mapOf("rate_url" to "r"), app.configs.single().keys)
    }

    @Test
    fun unknownNamesAndMalformedBlocksGiveNullWithoutFailingTheRest() {
        val config = parse(
            """{"platforms":[{"distribution_type":"Google","extra":[1,2],"configs":[
              {"premium_configuration":"gold","consent":"not an object","unknown":{"x":1},"ads":{"ad_click_adjust_token":"c"}}]}]}"""
        ).platformDistributionConfigs.single()

        // Enum names match exactly: "Google" gives null rather than GOOGLE, and "gold" below gives
        // a null premiumConfiguration. The unknown "extra" array is skipped without harm.
        assertNull(config.distributionType)
        val first = config.configs.single()
        assertNull(first.premiumConfiguration)
        // A consent value that is a string, not an object, nulls only consentConfig; the "ads"
        // block after it still parses.
        assertNull(first.consentConfig)
        assertEquals("c", first.advertiserConfig.adClickAdjustToken)
        // Without a "platforms" key the list stays null rather than empty.
        assertNull(parse("""{"app":[]}""").platformDistributionConfigs)
    }

    @Test
    fun holderIsValidOnlyWhenEveryConfigHasAnAdjustBlock() {
        // An empty adjust object is enough, so validity depends on the block being present, not on
        // its fields.
        val valid = """{"configs":[{"adjust":{}}]}"""
        assertTrue(parse("""{"platforms":[$valid]}""").isValid())
        // The second config of the second entry has no adjust block, and that one gap makes the
        // whole holder invalid.
        assertFalse(parse("""{"platforms":[$valid,{"configs":[{"adjust":{}},{"consent":{}}]}]}""").isValid())
        // An entry whose configs list is empty is invalid, and so is an empty platforms list.
        assertFalse(parse("""{"platforms":[$valid,{"configs":[]}]}""").isValid())
        assertFalse(parse("""{"platforms":[]}""").isValid())
    }
}
