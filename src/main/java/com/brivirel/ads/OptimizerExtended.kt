/*
 * Drives the optional ad-network adapters and the AppLovin SDK behind the no-op OptimizerStub API.
 * init must run first: it loads each wrapper by reflection, leaving a field null when its class
 * cannot be loaded, registers activity lifecycle callbacks, starts AppLovin and pushes consent.
 * Later calls (applyConfig, updateNetworksConsentStatus, enableTestAds) fan out to whichever
 * wrappers loaded, using the string command names from OptimizerNetworkWrapper and skipping null
 * fields. Instances come only from the companion getInstance, which OptimizerStub.getInstance
 * reaches by reflection.
 */
package com.brivirel.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.ads.config.global.GlobalConfig
import com.ads.config.optimizer.OptimizerConfigs
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_ENABLE_TEST_ADS
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_INIT
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_SET_REPORT_LOCATION
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_UPDATE_CONSENT
import com.applovin.sdk.AppLovinSdk

@Keep
internal class OptimizerExtended private constructor(context: Context) : OptimizerStub(context) {
    private var smaatoWrapper: OptimizerNetworkWrapper? = null
    private var facebookWrapper: OptimizerNetworkWrapper? = null
    private var fyberWrapper: OptimizerNetworkWrapper? = null
    private var adMobWrapper: OptimizerNetworkWrapper? = null
    private var googleAMWrapper: OptimizerNetworkWrapper? = null
    private var vungleWrapper: OptimizerNetworkWrapper? = null
    private var verveWrapper: OptimizerNetworkWrapper? = null
    private var ironSourceWrapper: OptimizerNetworkWrapper? = null
    private var pangleWrapper: OptimizerNetworkWrapper? = null
    private var inmobiWrapper: OptimizerNetworkWrapper? = null
    private var renlaRixWrapper: OptimizerNetworkWrapper? = null
    private var pubmaticWrapper: OptimizerNetworkWrapper? = null
    private var molocoWrapper: OptimizerNetworkWrapper? = null

    /**
     * Needs a public no-arg constructor; a missing class, a failed constructor or a class that is
     * not an OptimizerNetworkWrapper (ClassCastException) is logged and yields null, so every
     * wrapper field is nullable.
     */
    @Keep
    private fun loadNetworkWrapper(name: String): OptimizerNetworkWrapper? {
        return try {
            Class.forName(name).newInstance() as OptimizerNetworkWrapper
        } catch (e: Error) {
            OptimizerLog.logErrorWithThrowable("Failed to load wrapper", e.message, e)
            null
        } catch (e: Exception) {
            OptimizerLog.logErrorWithThrowable("Failed to load wrapper", e.message, e)
            null
        }
    }

    override fun init(
        optimizerConfig: OptimizerConfigs,
        resettable: Resettable?,
        activities: Set<Class<out Activity>>
    ) {
        // Network wrappers are optional and looked up by class name at runtime
        adMobWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.AdMobWrapper")
        facebookWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.FacebookWrapper")
        fyberWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.FyberWrapper")
        smaatoWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.SmaatoWrapper")
        verveWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.VerveWrapper")
        vungleWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.VungleWrapper")
        ironSourceWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.IronSourceWrapper")
        pangleWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.PangleWrapper")
        inmobiWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.InmobiWrapper")
        googleAMWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.GoogleAMWrapper")
        renlaRixWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.RenlaRixWrapper")
        pubmaticWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.PubmaticWrapper")
        molocoWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.MolocoWrapper")

        // The cast requires the application context to be an Application; if it is not, the
        // ClassCastException propagates out of init.
        val application = mContext.applicationContext as Application
        // Only the IronSource wrapper goes to the lifecycle processor; listOfNotNull gives an
        // empty list when it failed to load.
        application.registerActivityLifecycleCallbacks(
            OptimizerLifecycleProcessor(
                application,
                listOfNotNull(ironSourceWrapper),
                activities
            )
        )

        // The mediation provider is set before initializeSdk is called.
        AppLovinSdk.getInstance(mContext).mediationProvider = "max"
        AppLovinSdk.getInstance(mContext).initializeSdk {
            OptimizerLog.logNotice("OptimizerStub", "Applovin initialization finished")
            // Runs from AppLovin's completion callback, so the reset waits for SDK initialization;
            // a null resettable skips it.
            resettable?.reset()
        }
        // Runs after the wrappers are loaded; before init every field is null and this call would
        // do nothing.
        updateNetworksConsentStatus()
    }

    /**
     * Before init only the AppLovin location setting takes effect, since the wrapper fields are
     * still null; PubMatic is initialized only when storeUrl is non-null, with that URL as its
     * argument.
     */
    override fun applyConfig(config: GlobalConfig) {
        enableLocation(config.isLocation)
        config.storeUrl?.let {
            pubmaticWrapper?.exec(CALL_INIT, it)
        }
    }

    /**
     * Smaato and Verve receive the flag through exec, while AppLovin's location collection is set
     * directly.
     */
    private fun enableLocation(enabled: Boolean) {
        smaatoWrapper?.exec(CALL_SET_REPORT_LOCATION, enabled)
        verveWrapper?.exec(CALL_SET_REPORT_LOCATION, enabled)

        AppLovinSdk.getInstance(mContext).settings.isLocationCollectionEnabled = enabled
    }

    /**
     * Only these five networks get a consent update, each receiving the context as its argument.
     */
    override fun updateNetworksConsentStatus() {
        fyberWrapper?.exec(CALL_UPDATE_CONSENT, mContext)
        verveWrapper?.exec(CALL_UPDATE_CONSENT, mContext)
        vungleWrapper?.exec(CALL_UPDATE_CONSENT, mContext)
        ironSourceWrapper?.exec(CALL_UPDATE_CONSENT, mContext)
        facebookWrapper?.exec(CALL_UPDATE_CONSENT, mContext)
    }

    /**
     * Facebook is passed the context, while AdMob, Verve and Vungle are passed true.
     */
    override fun enableTestAds() {
        facebookWrapper?.exec(CALL_ENABLE_TEST_ADS, mContext)
        adMobWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
        verveWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
        vungleWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
    }

    companion object {
        @Keep
        @JvmStatic
        fun getInstance(context: Context): OptimizerExtended = OptimizerExtended(context)
    }
}
