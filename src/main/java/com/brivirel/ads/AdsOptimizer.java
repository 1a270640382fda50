/*
 * Coordinates the ad stack as a single process-wide object created by initialize. The constructor
 * builds an OptimizerConfigImpl from a config URL and an asset path, gets the OptimizerStub,
 * creates the bidding setup and consent manager, and subscribes to global config changes so each
 * applied config is pushed to the stub on the main thread. Ads become ready through enableAds,
 * which gives stub.init a callback that applies the global config and emits true on a
 * BehaviorSubject; isEnabled and getReadyObservable both read that subject. The config getters
 * delegate to the impl, so the class itself satisfies OptimizerConfigs. Static helpers find the
 * current activity and match it against a fixed set of ad activity names.
 */
package com.brivirel.ads;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.appopen.AppOpenConfig;
import com.ads.config.banner.BannerConfig;
import com.ads.config.global.GlobalConfig;
import com.ads.config.inter.InterConfig;
import com.ads.config.nativ.NativeConfig;
import com.ads.config.optimizer.OptimizerConfigImpl;
import com.ads.config.optimizer.OptimizerConfigs;
import com.ads.config.rewarded.RewardedConfigSpec;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.advertiser.analytics.AdTrackingListener;
import com.brivirel.ads.analytics.NoOpAnalyticsTracker;
import com.brivirel.ads.bidding.AmazonBiddingSetup;
import com.brivirel.android.sessiontracker.SessionTracker;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Holds the ad configurations, the optimizer stub, the bidding manager and the consent manager.
 */
public class AdsOptimizer implements OptimizerConfigs {

    /**
     * Fully qualified class names of activities opened by third-party ad, mediation, consent and
     * debugger SDKs. isInAdActivity matches the top activity's getLocalClassName() against this
     * set, and for an activity outside the app's own package that name is the full class name. The
     * double-brace initializer fills an anonymous HashSet subclass once, at class load. The set
     * stays public and mutable, so callers can change its entries at runtime.
     */
    public static final Set<String> KNOWN_AD_ACTIVITIES = new HashSet<String>() {{
        add("com.facebook.ads.AudienceNetworkActivity");
        add("com.facebook.ads.internal.ipc.RemoteANActivity");
        add("com.google.android.gms.ads.AdActivity");
        add("com.amazon.device.ads.AdActivity");
        add("com.unity3d.services.ads.adunit.AdUnitActivity");
        add("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity");
        add("com.unity3d.services.ads.adunit.AdUnitTransparentActivity");
        add("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity");
        add("com.unity3d.ads.adplayer.FullScreenWebViewDisplay");
        add("com.smaato.sdk.interstitial.InterstitialAdActivity");
        add("com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity");
        add("com.smaato.sdk.rewarded.widget.RewardedInterstitialAdActivity");
        add("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivity");
        add("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity");
        add("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
        add("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore");
        add("com.google.android.gms.common.api.GoogleApiActivity");
        add("net.pubnative.lite.sdk.consent.UserConsentActivity");
        add("net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity");
        add("net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity");
        add("net.pubnative.lite.sdk.interstitial.activity.CenteredMraidInterstitialActivity");
        add("com.applovin.mediation.hybridAds.MaxHybridMRecAdActivity");
        add("com.applovin.mediation.hybridAds.MaxHybridNativeAdActivity");
        add("com.applovin.mediation.MaxDebuggerTestModeNetworkActivity");
        add("com.fyber.inneractive.sdk.activities.InternalStoreWebpageActivity");
        add("net.pubnative.lite.sdk.rewarded.activity.MraidRewardedActivity");
        add("com.moloco.sdk.welvavik.sdkdevkit.android.adrenderer.internal.vast.VastActivity");
        add("com.moloco.sdk.welvavik.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdActivity");
        add("com.moloco.sdk.welvavik.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity");
        add("com.vungle.ads.internal.ui.VungleActivity");
        add("com.vungle.warren.ui.VungleActivity");
        add("com.ironsource.sdk.controller.ControllerActivity");
        add("com.ironsource.sdk.controller.InterstitialActivity");
        add("com.ironsource.sdk.controller.OpenUrlActivity");
        add("com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity");
        add("com.ss.android.downloadlib.activity.TTDelegateActivity");
        add("com.ss.android.downloadlib.guide.install.InstallGuideActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTInterstitialActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTInterstitialExpressActivity");
        add("com.bytedance.sdk.openadsdk.adapter.PangleAdInterstitialActivity");
        add("com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity");
        add("com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity");
        add("com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity");
        add("com.ss.android.downloadlib.activity.JumpKllkActivity");
        add("com.bytedance.sdk.openadsdk.activity.base.TTMiddlePageActivity");
        add("com.bytedance.sdk.openadsdk.dislike.TTDislikeWebViewActivity");
        add("com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageLink2Activity");
        add("net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity");
        add("com.applovin.adview.AppLovinInterstitialActivity");
        add("com.applovin.adview.AppLovinFullscreenActivity");
        add("com.applovin.sdk.AppLovinWebViewActivity");
        add("com.applovin.mediation.MaxDebuggerActivity");
        add("com.applovin.mediation.MaxDebuggerDetailActivity");
        add("com.applovin.mediation.MaxDebuggerMultiAdActivity");
        add("com.applovin.mediation.MaxDebuggerAdUnitsListActivity");
        add("com.applovin.mediation.MaxDebuggerAdUnitDetailActivity");
        add("com.applovin.mediation.MaxDebuggerTestLiveNetworkActivity");
        add("com.inmobi.ads.rendering.InMobiAdActivity");
        add("com.amazon.device.ads.DTBInterstitialActivity");
        add("com.amazon.device.ads.DTBAdActivity");
        add("com.renlarix.sdk.RenlaRixFullscreenActivity");
        add("com.pubmatic.sdk.webrendering.mraid.POBVideoPlayerActivity");
        add("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity");
        add("com.pubmatic.sdk.common.browser.POBInternalBrowserActivity");
        add("com.google.android.gms.ads.OutOfContextTestingActivity");
        add("com.applovin.creative.MaxCreativeDebuggerActivity");
        add("com.applovin.creative.MaxCreativeDebuggerDisplayedAdActivity");
        add("com.fyber.inneractive.sdk.activities.FyberReportAdActivity");
        add("com.renlarix.sdk.RenlaRixFullscreenTransparentActivity");
        add("com.renlarix.sdk.experimental.NativeInterstitialActivity");
        add("com.smaato.sdk.rewarded.view.RewardedInterstitialAdActivity");
        add("com.smaato.sdk.interstitial.view.InterstitialAdActivity");
        add("com.amazon.aps.ads.activity.ApsInterstitialActivity");
        add("com.renlarix.sdk.ad.rendering.splashad.RenlaRixSplashAdActivity");
        add("com.ironsource.mediationsdk.testSuite.TestSuiteActivity");
        add("com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity");
        add("com.applovin.mediation.MaxDebuggerTcfInfoListActivity");
        add("com.applovin.mediation.MaxDebuggerTcfStringActivity");
        add("com.applovin.mediation.MaxDebuggerTcfVendorDetailListActivity");
        add("com.applovin.mediation.MaxDebuggerWaterfallKeywordsActivity");
        add("com.applovin.adview.AppLovinFullscreenThemedActivity");
        add("com.google.android.gms.ads.NotificationHandlerActivity");
        add("com.applovin.mediation.MaxDebuggerCmpNetworksListActivity");
        add("com.applovin.mediation.MaxDebuggerTcfConsentStatusesListActivity");
    }};

    /**
     * Set once by initialize and null until then. It is volatile so a thread calling getInstance
     * without the class lock sees the fully built object.
     */
    public static volatile AdsOptimizer instance;

    /**
     * The OptimizerConfigImpl that every config getter reads through. This impl, not the
     * AdsOptimizer wrapper, is the object handed to stub.init.
     */
    public final OptimizerConfigs config;
    public final AmazonBiddingSetup biddingManager;
    /**
     * Listener supplied at construction; initialize passes a NoOpAnalyticsTracker here.
     */
    public final AdTrackingListener analytics;
    public final OptimizerStub stub;
    public final OptimizerConsentManager consentManager;

    /**
     * Readiness flag that starts with no value and receives true only from
     * applyConfigAndMarkReady; nothing in this class emits false. Because it is a BehaviorSubject,
     * a late subscriber gets the latest value at once, and isEnabled can read it synchronously.
     */
    public final io.reactivex.subjects.BehaviorSubject<Boolean> readySubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Caller-supplied ad activity classes, forwarded to stub.init. isInAdActivity does not consult
     * this field, only the static name set.
     */
    public final Set<Class<? extends Activity>> adActivities;

    /**
     * Initializes the ad optimizer parameters.
     *
     * @param context            The application context.
     * @param analytics          The listener handles analytics events.
     * @param configUrl          The URL to fetch ad configuration.
     * @param assetConfigPath    The default asset ad configuration.
     * @param adActivities       The set of activity classes that correspond to an ad.
     * @param verboseLogging     The flag enables or disables verbose logging.
     * @param autoEnableAds      The flag enables or disables auto ad enabling
     */
    public AdsOptimizer(@NonNull Context context,
                        @NonNull AdTrackingListener analytics,
                        @NonNull String configUrl,
                        @NonNull String assetConfigPath,
                        @NonNull Set<Class<? extends Activity>> adActivities,
                        boolean verboseLogging,
                        boolean autoEnableAds) {
        // The level is set first, so the rest of the constructor already logs at it. Under
        // OptimizerLog's thresholds of 4, 3 and 2, level 5 turns on debug, info and warning
        // formatting.
        if (verboseLogging) {
            setLogLevel(5);
        }

        this.analytics = analytics;

        final SessionTracker tracker = SessionTracker.getInstance();
        // Must be assigned before getGlobalConfig on the following lines, which reads through this
        // field.
        this.config = new OptimizerConfigImpl(context, tracker, configUrl, assetConfigPath);
        this.adActivities = adActivities;
        final GlobalConfig globalConfig = getGlobalConfig();

        // The stub must exist before enableAds below, which calls stub.init.
        stub = OptimizerStub.getInstance(context);

        // Assigned before enableAds because enableAds calls biddingManager.loadWhenReady.
        biddingManager = new AmazonBiddingSetup();

        // With autoEnableAds, ads start during construction. instance is not yet assigned at this
        // point, so any call to AdsOptimizer.getInstance() from here still returns null.
        if (autoEnableAds) {
            enableAds();
        }

        // Created after enableAds, which does not use it.
        consentManager = new OptimizerConsentManager(context, stub);

        // re-apply the config on the main thread each time the config signals it was applied
        globalConfig.observeChanges()
                .filter(AdsOptimizer::isConfigApplied)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(signal -> applyConfigOnUpdate(globalConfig, signal))
                .subscribe();
    }

    /**
     * Applies the configuration.
     *
     * @param config Global configuration.
     */
    private void applyConfigAndMarkReady(GlobalConfig config) {
        // The config reaches the stub before true is emitted, so readiness observers see a stub
        // that already holds it.
        stub.applyConfig(config);

        // Emits on whatever thread stub.init runs its callback on, and each invocation emits true
        // again.
        readySubject.onNext(true);
    }

    /**
     * The signature matches RxJava's Consumer<Throwable>, which lets initialize install it as the
     * global error handler. getMessage() may be null and is passed on as is.
     * OptimizerLog.logErrorWithThrowable has an empty body, so nothing is output.
     */
    public static void logError(Throwable throwable) throws Exception {
        OptimizerLog.logErrorWithThrowable("Optimizer", throwable.getMessage(), throwable);
    }

    /**
     * Declared to throw Exception so it fits RxJava's Predicate; it serves as the filter in the
     * constructor's subscription.
     */
    public static boolean isConfigApplied(Integer signal) throws Exception {
        // Unboxes the Integer, so a null signal throws; only exactly CONFIG_APPLIED passes.
        return signal == BaseAdConfig.CONFIG_APPLIED;
    }

    /**
     * Runs as the doOnNext Consumer on the main thread. Unlike applyConfigAndMarkReady it never
     * touches readySubject, so config updates alone do not change isEnabled.
     */
    private void applyConfigOnUpdate(GlobalConfig config, Integer signal) throws Exception {
        // The signal is ignored; it only reaches here after isConfigApplied has passed it.
        stub.applyConfig(config);
    }

    /**
     * This and the getters below delegate to the OptimizerConfigImpl built in the constructor, so
     * an AdsOptimizer can be passed wherever OptimizerConfigs is expected.
     */
    @Override
    @NonNull
    public NativeConfig getNativeConfig() {
        return config.getNativeConfig();
    }

    @Override
    @NonNull
    public GlobalConfig getGlobalConfig() {
        return config.getGlobalConfig();
    }

    @Override
    @NonNull
    public RewardedConfigSpec getRewardedConfig() {
        return config.getRewardedConfig();
    }

    @Override
    @NonNull
    public AppOpenConfig getAppOpenConfig() {
        return config.getAppOpenConfig();
    }

    @Override
    @NonNull
    public BannerConfig getBannerConfig() {
        return config.getBannerConfig();
    }

    @Override
    @NonNull
    public InterConfig getInterConfig() {
        return config.getInterConfig();
    }

    /*
     * Enables ads.
     */
    public void enableAds() {
        OptimizerLog.logVerbose("Optimizer", "Start enabling ads");
        // Returns early only once readySubject holds true. Until stub.init runs its callback, each
        // call reaches stub.init again.
        if (isEnabled()) {
            OptimizerLog.logVerbose("Optimizer", "Ad is already enabled");
            return;
        }

        // Captured once, so the deferred callback applies the same GlobalConfig object that
        // biddingManager receives.
        final GlobalConfig globalConfig = getGlobalConfig();
        // Ads are marked ready by the callback, not by this call, and when the callback runs
        // depends on stub.init.
        stub.init(config, () -> applyConfigAndMarkReady(globalConfig), adActivities);
        biddingManager.loadWhenReady(globalConfig);
    }

    /**
     * Enable test ads.
     */
    public void enableTestMode() {
        // Leaves readySubject unchanged, so isEnabled is unaffected. It only switches the stub to
        // test ads and initializes bidding.
        stub.enableTestAds();
        biddingManager.initialize();
    }

    /**
     * Returns bidding manager.
     */
    public AmazonBiddingSetup getBiddingManager() {
        return biddingManager;
    }

    /**
     * Returns consent manager.
     */
    @NonNull
    public OptimizerConsentManager getConsentManager() {
        return consentManager;
    }

    /**
     * Returns optimizer current configuration readiness status.
     */
    public io.reactivex.Observable<Boolean> getReadyObservable() {
        // Returns the subject typed as an Observable. A subscriber gets true immediately if ads
        // are already ready, and otherwise nothing until they are.
        return readySubject;
    }

    /**
     * Determines whether it launches inside the ad activity.
     *
     * @return the result of check
     */
    public boolean isInAdActivity() {
        // The top activity comes from SessionTracker, not from any caller-supplied context.
        final Activity topActivity = SessionTracker.getInstance().getTopActivity();

        // Gives false when no activity is tracked. It gives true only when the top activity's
        // getLocalClassName() equals one of the set's entries; the app's own activities give
        // false.
        return topActivity != null && KNOWN_AD_ACTIVITIES.contains(topActivity.getLocalClassName());
    }

    /**
     * Returns the boolean value that represents whether ads have been enabled.
     *
     * @return the result of check
     */
    public boolean isEnabled() {
        // hasValue is checked first because getValue returns null before any emission, and
        // unboxing that null would throw. The result is false before readiness and true from the
        // first emission on.
        return readySubject.hasValue() && readySubject.getValue();
    }

    /**
     * Initialize ads optimizer
     * @param context The application context.
     * @param fileConfigUrl The URL to fetch ad configuration.
     * @param assetConfigPath The default asset path for ad configuration.
     * @param adActivities The set of activity classes that correspond to an ad.
     * @param verboseLogging The flag enables or disables verbose logging.
     * @param autoEnableAds The flag enables or disables auto ad enabling
     */
    public static synchronized void initialize(@NonNull Context context,
                                               @NonNull String fileConfigUrl,
                                               @NonNull String assetConfigPath,
                                               @NonNull Set<Class<? extends Activity>> adActivities,
                                               boolean verboseLogging,
                                               boolean autoEnableAds) {
        // Later calls return silently, even with different arguments, so the first call's
        // parameters win.
        if (instance != null) {
            return;
        }

        // logError is set as the RxJava error handler only when RxJava is not locked down and has no
        // error handler yet.
        if (!RxJavaPlugins.isLockdown() && RxJavaPlugins.getErrorHandler() == null) {
            // The handler is installed only when none is set and plugins are not locked, so an
            // app-defined handler is never replaced.
            RxJavaPlugins.setErrorHandler(AdsOptimizer::logError);
        }

        // The same no-op tracker becomes both the listener stored in the instance and, a few lines
        // later, the global analytics.
        final NoOpAnalyticsTracker analytics = new NoOpAnalyticsTracker();
        // The application context is passed so the singleton holds no activity. instance is
        // assigned only after the constructor finishes, including any automatic enableAds and the
        // config subscription.
        instance = new AdsOptimizer(context.getApplicationContext(), analytics,
                fileConfigUrl, assetConfigPath, adActivities, verboseLogging, autoEnableAds);

        // Runs after instance has been set.
        AnalyticsTracker.setAnalytics(analytics);
    }

    /**
     * Returns the AdOptimizer singleton instance.
     *
     * @return the optimizer instance
     */
    public static AdsOptimizer getInstance() {
        // Returns null until initialize has run; no instance is created here.
        return instance;
    }

    /**
     * Set the level of verbosity to be logged for ad optimizer.
     *
     * @param level the log level.
     */
    public void setLogLevel(int level) {
        // Writes a static field, so the level applies to OptimizerLog across the whole process,
        // not just this instance.
        OptimizerLog.setLogLevel(level);
    }

    /**
     * Extract activity object from context.
     *
     * @param context activity wrapper, that could be mutable
     * @return activity object or null if it is not found
     */
    @Nullable
    public static Activity getActivityFromContext(@NonNull Context context) {
        // Unwraps nested MutableContextWrapper layers only, and any other ContextWrapper subclass
        // ends the loop. Example: a MutableContextWrapper around another MutableContextWrapper
        // around an Activity yields that Activity after two passes.
        while (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Fallback when the unwrapped context is not an Activity, such as the application context.
        // The result is still null if SessionTracker tracks no top activity.
        return SessionTracker.getInstance().getTopActivity();
    }
}
