/*
 * Wraps an AppLovin MAX rewarded interstitial so that loading waits for the shared AdsOptimizer to
 * signal readiness, and registers itself as the ad's display, revenue and request listener. Each
 * SDK callback updates the loading and showing flags, logs the event with the device country, and
 * forwards it to every listener added through addAdListener. Several events are also reported to
 * AnalyticsTracker. Reported events carry the interSeries id, which is regenerated whenever a new
 * request starts, together with any extras set by setLocalExtras. Subscriptions made by loadAd are
 * held until destroy disposes them.
 */
package com.applovin.mobileads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.AdsOptimizer;
import com.brivirel.ads.OptimizerLog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class OptimizedRewardedInterstitial extends MaxRewardedInterstitialAd
        implements MaxRewardedAdListener, MaxAdRevenueListener, MaxAdRequestListener {

    private static final String TAG = "OptimizedInterstitial";

    /**
     * Kept for the request-started log and analytics, which use this stored value rather than the
     * callback argument.
     */
    private String adUnitId;
    /**
     * Random UUID that groups the analytics events of one request. The constructor sets a first
     * value and onAdRequestStarted replaces it, so the request, impression, close, error and
     * revenue events of one load share it.
     */
    private String interSeries;

    /**
     * Forwarded callbacks reach these in insertion order. A listener added twice is called twice,
     * and removeAdListener removes one occurrence.
     */
    private List<MaxRewardedAdListener> listeners;

    /**
     * These boxed flags are set to false in the constructor before any getter can unbox them.
     * isLoading turns true only when the deferred load actually starts, not when loadAd is called.
     */
    private Boolean isLoading;
    private Boolean isShowing;

    /**
     * Passed unchanged to each AnalyticsTracker call, and stays null until setLocalExtras is
     * called.
     */
    @Nullable
    private Map<String, Object> localExtras;

    /**
     * Holds the readiness subscriptions created by loadAd, so destroy can dispose them all at
     * once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public OptimizedRewardedInterstitial(@NonNull final Activity activity, @NonNull final String adUnitId) {
        super(adUnitId, activity);

        this.isLoading = false;
        this.isShowing = false;
        this.listeners = new ArrayList<>();
        this.adUnitId = adUnitId;
        this.interSeries = createAdsSeries();

        // Registering this object with the SDK routes its callbacks through the overrides below,
        // which then fan out to the added listeners.
        setListener(this);
        setRevenueListener(this);
        setRequestListener(this);
    }

    private String createAdsSeries() {
        return UUID.randomUUID().toString();
    }

    public void addAdListener(MaxRewardedAdListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void destroy() {
        // Destroys the SDK ad first, then disposes the readiness subscriptions so that a load
        // still waiting on the optimizer is dropped.
        super.destroy();
        this.mDisposables.dispose();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void loadAd() {
        OptimizerLog.logDebug(TAG, "Request load ad. Optimizer initialized: %b",
                AdsOptimizer.getInstance().isEnabled());
        // The actual load is deferred until the optimizer signals readiness
        mDisposables.add(AdsOptimizer.getInstance().getReadyObservable().subscribe(ready -> {
            // Runs once for each emission of the readiness observable. Each emission starts
            // another superclass load, and each loadAd call adds one more subscription.
            OptimizerLog.logDebug(TAG, "Start load. Optimizer initialized: %b",
                    AdsOptimizer.getInstance().isEnabled());
            this.isLoading = true;
            // super is required here: calling loadAd() would re-enter this override and subscribe
            // again instead of loading.
            super.loadAd();
        }));
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad clicked - [adNetwork = %s], [country = %s]",
                ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdListener listener : listeners) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display ends both states, so both flags are cleared before the listeners run.
        this.isShowing = false;
        this.isLoading = false;

        final String country = Locale.getDefault().getCountry();
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial display failed - [errorCode = %s], [adNetwork = %s], [country = %s]",
                error.getCode(), ad.getNetworkName(), country));
        for (MaxAdListener listener : listeners) {
            listener.onAdDisplayFailed(ad, error);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        isShowing = true;
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad displayed - [adNetwork = %s], [country = %s]",
                ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdListener listener : listeners) {
            listener.onAdDisplayed(ad);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        isShowing = false;
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad hidden - [adNetwork = %s], [country = %s]",
                ad.getNetworkName(), Locale.getDefault().getCountry()));
        // Reports the close under the series id of the request that produced this ad.
        AnalyticsTracker.getInstance().trackInterClose(
                ad.getNetworkName(),
                ad.getAdUnitId(),
                interSeries,
                localExtras
        );
        for (MaxAdListener listener : listeners) {
            listener.onAdHidden(ad);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        this.isLoading = false;

        final String country = Locale.getDefault().getCountry();
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial load failed - [errorCode = %s], [adUnit = %s], [country = %s]",
                error.getCode(), adUnitId, country));
        // The error is tracked with the callback's adUnitId, along with the error code and
        // message.
        AnalyticsTracker.getInstance().trackInterError(adUnitId, error.getCode(), error.getMessage(), interSeries, localExtras);
        for (MaxAdListener listener : listeners) {
            listener.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        isLoading = false;
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad loaded - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));

        for (MaxAdListener listener : listeners) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdRequestStarted(String adUnitId) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad request started - [adUnit = %s], [country = %s]",
                this.adUnitId, Locale.getDefault().getCountry()));

        // A fresh id is made before tracking, so this request event and the later events of the
        // same load share it. Two loads in a row therefore yield two distinct ids.
        this.interSeries = createAdsSeries();
        AnalyticsTracker.getInstance().trackInterRequest(this.adUnitId, interSeries, localExtras);
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {
        // The payload is built from the ad and the activity held by the superclass, then sent
        // under the current series id.
        final String payload = com.brivirel.ads.analytics.AdAnalytics.INSTANCE.buildPayload(ad, getActivity());
        AnalyticsTracker.getInstance().trackRevenue(payload, interSeries);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial video completed - [adNetwork = %s], [country = %s]",
                ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxRewardedAdListener rewardedAdListener : listeners) {
            rewardedAdListener.onRewardedVideoCompleted(ad);
        }
        // Listeners are notified before this analytics event, whereas onAdHidden tracks before
        // notifying.
        AnalyticsTracker.getInstance().trackInterClick(
                ad.getNetworkName(),
                ad.getAdUnitId(),
                interSeries,
                localExtras
        );
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial video started - - [adNetwork = %s], [country = %s]",
                ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxRewardedAdListener rewardedAdListener : listeners) {
            rewardedAdListener.onRewardedVideoStarted(ad);
        }
        // The impression is tracked when the video starts, after the listeners are notified.
        AnalyticsTracker.getInstance().trackInterImp(
                ad.getNetworkName(),
                ad.getAdUnitId(),
                interSeries,
                localExtras
        );
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial user rewarded - [adNetwork = %s], [country = %s]",
                ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxRewardedAdListener rewardedAdListener : listeners) {
            rewardedAdListener.onUserRewarded(ad, reward);
        }
    }

    public void removeAdListener(MaxRewardedAdListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Affects only analytics calls made after this point. Events already reported keep the earlier
     * extras.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    @Override
    public String toString() {
        return TAG;
    }

}
