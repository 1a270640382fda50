/*
 * Coordinates interstitial ads around the app session. startSessionTracking must run first: it
 * registers the cached-interstitial listener, fetches the oracle settings that showFullScreenAds
 * reads, tracks an open consent prompt through the app's tag set, and subscribes to session
 * tracker events. Those events reset counters and flags at session boundaries and log per-session
 * totals. showFullScreenAds shows a cached ad only when the placement is listed and enough seconds
 * have passed since the last ad was shown or hidden. canShowAds combines the launch-source flags
 * with the app state.
 */
package com.brivirel.myclockfree.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brivirel.ads.AdsOptimizer;
import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.advertiser.interhelper.InterHelper;
import com.brivirel.ads.advertiser.interhelper.InterHelperLogger;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.consent.Consent;
import com.brivirel.consent.ConsentCallback;
import com.brivirel.consent.ConsentException;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracle;
import com.brivirel.myclockfree.ui.GuideScreenHelper;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.TagSet;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.koin.java.KoinJavaComponent;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import java.util.Calendar;

public class AdsManager {

    /**
     * Created lazily by getInstance. The static counters are shared by all callers and are reset
     * whenever event 101 arrives.
     */
    public static AdsManager ourInstance;
    public static long sessionStartMillis;
    public static int adLoadCount;
    public static int sessionCount;
    public boolean activityStartedFromAlarm = false;
    public boolean activityStartedFromTimer = false;
    public boolean activityWidgetSettings = false;
    public AlarmClockOracle oracleSettings;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * LocalDateTime.MIN makes the first interval check pass. The gap from it to now is about
     * 3.2e16 seconds, which still fits in a long.
     */
    public LocalDateTime lastShownTime = LocalDateTime.MIN;

    public static AdsManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AdsManager();
        }
        return ourInstance;
    }

    public static void log(String log) {
    }

    public static int getAdLoadCount() {
        return adLoadCount;
    }

    public static void setAdLoadCount(int adLoadCount) {
        AdsManager.adLoadCount = adLoadCount;
    }

    /**
     * Event 101 resets the counters and calls onSessionStart. Event 200 only calls
     * onSessionMayStop. Event 202 logs the elapsed milliseconds with the ad-load and session
     * counts and then clears the launch flags. Other values are ignored.
     */
    private void onSessionEvent(SessionTracker sessionTracker, Integer event) throws Exception {
        switch (event){
            case 101:
                sessionStartMillis = Calendar.getInstance().getTimeInMillis();
                adLoadCount = 0;
                sessionCount = 0;
                onSessionStart(sessionTracker.getCurrentActivity());
                break;
            case 200:
                onSessionMayStop(sessionTracker.getCurrentActivity());
                break;
            case 202:
                // For example, a start stamped at 1,000,000 ms and this event at 1,600,000 ms logs
                // 600,000 ms.
                long duration = Calendar.getInstance().getTimeInMillis() - sessionStartMillis;
                AnalyticsEvents.logAdsLoadedSession(duration, adLoadCount, sessionCount);
                onSessionStop();
                break;
        }
    }

    public void showFullScreenAds(AdPlacement placement) {
        log("showFullScreenAds " + placement);
        // When the application reports isEnabled(), no ad is attempted. init also suppresses
        // InterHelper in the same case.
        if (ClockApplication.getInstance().isEnabled()) {
            return;
        }

        // Requires oracleSettings, which only startSessionTracking assigns.
        oracleSettings.observeSettings(settings ->{
            log("showFullScreenAds " + placement + " settings " + settings);
            if (settings.getInterstitialAdPlacements().contains(placement.EVENT_NAME)) {
                // The whole seconds since the last ad display or hide must reach the configured
                // interval. For example, with an interval of 60, an ad hidden 45 seconds ago
                // blocks this call.
                if (lastShownTime.until(LocalDateTime.now(), ChronoUnit.SECONDS) >= settings.getInterstitialAdIntervalSeconds()) {
                    InterHelper.INSTANCE.showCachedInter();
                }
            }
            return null;
        });
    }

    public void incrementSessionCount() {
        sessionCount++;
    }

    public final void init() {
        log("init");
        InterHelperLogger.setLogLevel(-1);
        if (ClockApplication.getInstance().isEnabled()) {
            InterHelper.INSTANCE.setSuppressed(true);
        }
        // Counts loads for the session log and stamps lastShownTime on both display and hide, so
        // the interval runs from when the ad was closed.
        InterHelper.INSTANCE.addCachedInterListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                setAdLoadCount(getAdLoadCount() + 1);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                lastShownTime = LocalDateTime.now();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                lastShownTime = LocalDateTime.now();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }
        });
    }

    /**
     * Every condition must hold: no running alarm service; not launched from an alarm, a timer or
     * widget settings; no guide screen due on launch; and an empty app-state tag set. The tag set
     * is non-empty while the consent prompt is shown.
     */
    public boolean canShowAds(){
        return !ClockApplication.findDatabase().isAlarmServiceRunning()
                && !activityStartedFromAlarm && !activityStartedFromTimer
                && !activityWidgetSettings && !GuideScreenHelper.shouldShowOnLaunch()
                && ClockApplication.getInstance().getAppState().isEmpty();
    }

    public boolean isAdLoaded() {
        return InterHelper.INSTANCE.isCachedInterReady();
    }

    public void start(Context context) {
        InterHelper.INSTANCE.loadCachedInter(context);
    }

    public void startSessionTracking(ClockApplication clockApp) {
        init();
        // showFullScreenAds can only be used after this line has assigned oracleSettings.
        oracleSettings = KoinJavaComponent.get(AlarmClockOracle.class);
        SessionTracker sessionTracker = SessionTracker.getInstance();
        TagSet appState = clockApp.getAppState();
        ConsentCallback consentCallback = new ConsentCallback() {
            @Override
            public void onShown() {
                // The consent tag keeps canShowAds false until onDismiss removes it.
                appState.addTag("consent");
            }

            @Override
            public void onAccepted() {

            }

            @Override
            public void onRejected() {

            }

            @Override
            public void onError(@NonNull ConsentException e) {

            }

            @Override
            public void onDismiss() {
                appState.removeTag("consent");
            }
        };
        Consent.INSTANCE.addConsentListener(consentCallback);
        // The subscription is held in disposables so clear() can stop session event handling.
        disposables.add(sessionTracker.getScreenStateObservable().subscribe(event -> onSessionEvent(sessionTracker, event)));
    }

    public void onSessionMayStop(Activity currentActivity) {
        log("onSessionMayStop");
    }

    public void onSessionStart(Activity currentActivity) {
        log("onSessionStart");
        if (currentActivity instanceof ClockActivity) {
            ClockActivity clock = (ClockActivity) currentActivity;
            final OptimizerConsentManager consentManager = AdsOptimizer.getInstance().getConsentManager();
            consentManager.shouldShowConsent();
            // Promo-eligible launches and launches with a guide screen due skip the consent
            // subscription below.
            if (clock.isPromoEligible()) return;
            if (GuideScreenHelper.shouldShowOnLaunch()) return;

            if (!ClockApplication.getInstance().isEnabled()) {
                // When the consent observable emits true while shouldShowConsent() is also true,
                // user consent is set to false on the main thread.
                disposables.add(consentManager.getConsentObservable()
                        .subscribeOn(Schedulers.io())
                        .filter((Boolean result) -> result && consentManager.shouldShowConsent())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Boolean result) -> {
                            consentManager.setUserConsent(false);
                        })
                );
            }
        }
    }

    public void onSessionStop() {
        log("onSessionStop");
        // Clearing the launch-source flags lets canShowAds pass again in the next session.
        activityStartedFromAlarm = false;
        activityStartedFromTimer = false;
        activityWidgetSettings = false;
    }

    public void clear(){
        disposables.clear();
    }

    public void setActivityStartedFromAlarm(boolean activityStartedFromAlarm) {
        log("setActivityStartedFromAlarm " + activityStartedFromAlarm);
        this.activityStartedFromAlarm = activityStartedFromAlarm;
    }

    public void setActivityStartedFromTimer(boolean activityStartedFromTimer) {
        log("setActivityStartedFromTimer " + activityStartedFromTimer);
        this.activityStartedFromTimer = activityStartedFromTimer;
    }

    public void setActivityWidgetSettings(boolean activityWidgetSettings) {
        log("setActivityWidgetSettings " + activityWidgetSettings);
        this.activityWidgetSettings = activityWidgetSettings;
    }
}
