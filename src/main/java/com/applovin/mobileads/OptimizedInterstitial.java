/*
 * Extends the SDK interstitial with extra steps around loading and reporting. Each load waits for
 * the optimizer's ready observable and bidding keywords before calling the SDK load. The class
 * registers itself for the SDK's ad, request and revenue callbacks, keeps loading and showing
 * flags, and reports request, impression, click, close, error and revenue events to
 * AnalyticsTracker. Those events are tagged with a per-request series UUID and, apart from
 * revenue, with optional caller-supplied extras. Ad events are then forwarded to listeners added
 * through addAdListener.
 */
package com.applovin.mobileads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.analytics.AdAnalytics;
import com.brivirel.ads.bidding.AmazonBiddingLoader;
import com.brivirel.ads.AdsOptimizer;
import com.brivirel.ads.OptimizerLog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

public class OptimizedInterstitial extends MaxInterstitialAd implements MaxAdListener, MaxAdRevenueListener,
        MaxAdRequestListener {

    private static final String TAG = "OptimizedInterstitial";

    private CompositeDisposable mDisposables = new CompositeDisposable();
    private List<MaxAdListener> listeners=new ArrayList<>();
    /**
     * Replaced at every request start, so events from one load-and-show cycle share an id.
     */
    private String interSeries;
    private AmazonBiddingLoader biddingLoader;
    /**
     * True from the start of a load in the ready callback until onAdLoaded or onAdLoadFailed. Both
     * flags start as false in the constructor, so the getters never unbox null.
     */
    private Boolean isLoading;
    /**
     * Set to true in onAdDisplayed and back to false in onAdHidden.
     */
    private Boolean isShowing;
    @Nullable
    private Map<String, Object> localExtras;

    public OptimizedInterstitial(@NonNull Activity activity, @NonNull String adUnitId) {
        super(adUnitId, activity);
        isLoading=false;
        isShowing=false;
        // Created up front so that events arriving before the first request still have a series
        // id.
        interSeries=createAdsSeries();
        setListener(this);
        setRequestListener(this);
        setRevenueListener(this);
        biddingLoader= AdsOptimizer.getInstance().getBiddingManager().createInterstitialLoader();
    }

    private String createAdsSeries(){
        return UUID.randomUUID().toString();
    }

    public void addAdListener(MaxAdListener adListener){
        listeners.add(adListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Disposes the ready subscriptions still waiting, so none of them starts a load on the
        // destroyed ad.
        mDisposables.dispose();
    }

    public boolean isLoading(){
        return isLoading;
    }

    public boolean isShowing(){
        return isShowing;
    }

    @Override
    public void loadAd() {
        OptimizerLog.logDebug(TAG, "Request load ad. Optimizer initialized: %b", AdsOptimizer.getInstance().isEnabled());
        // Each call adds its own subscription to the composite without replacing earlier ones. Two
        // calls made before readiness therefore each start a load when the observable emits.
        mDisposables.add(
                AdsOptimizer.getInstance().getReadyObservable().subscribe(ready -> {
                    OptimizerLog.logDebug(TAG,"Start load. Optimizer initialized: %b",AdsOptimizer.getInstance().isEnabled());
                    // Set before keywords are fetched, so isLoading already reports true while
                    // bidding runs.
                    isLoading = true;
                    biddingLoader.loadKeywords(keywords -> {
                        if (keywords!=null)
                            setLocalExtraParameter("amazon_ad_response", keywords);
                        // Calls the SDK's own loadAd rather than this override, so the load does
                        // not wait for readiness again.
                        OptimizedInterstitial.super.loadAd();
                        return Unit.INSTANCE;
                    });

        }));
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        isShowing = false;
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Interstitial ad hidden - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        AnalyticsTracker.getInstance().trackInterClose(ad.getNetworkName(), ad.getAdUnitId(), interSeries, localExtras);

        for (MaxAdListener listener: listeners){
            listener.onAdHidden(ad);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Interstitial ad clicked - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));

        AnalyticsTracker.getInstance().trackInterClick(ad.getNetworkName(), ad.getAdUnitId(), interSeries, localExtras);

        for (MaxAdListener listener: listeners){
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String country= Locale.getDefault().getCountry();
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Interstitial display failed - [errorCode = %s], [adNetwork = %s], [country = %s]", error.getCode(), ad.getNetworkName(), country));
        for (MaxAdListener listener: listeners){
            listener.onAdDisplayFailed(ad, error);
        }
    }

    @Override
    public void onAdRequestStarted(String s) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Inter ad request started - [adUnit = %s], [country = %s]", getAdUnitId(), Locale.getDefault().getCountry()));
        interSeries = createAdsSeries();
        // The ad unit comes from getAdUnitId, not from the parameter s.
        AnalyticsTracker.getInstance().trackInterRequest(getAdUnitId(),interSeries, localExtras);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        isShowing = true;
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH,"Interstitial ad displayed - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        AnalyticsTracker.getInstance().trackInterImp(ad.getNetworkName(), ad.getAdUnitId(), interSeries, localExtras);
        for (MaxAdListener listener: listeners){
            listener.onAdDisplayed(ad);
        }
    }

    @Override
    public void onAdLoadFailed(String s, MaxError error) {
        isLoading = false;
        String country= Locale.getDefault().getCountry();
        OptimizerLog.logVerbose(TAG,
                String.format(Locale.ENGLISH,"Interstitial load failed - [errorCode = %s], [adUnit = %s], [country = %s]", error.getCode(), s, country));

        AnalyticsTracker.getInstance().trackInterError(s,error.getCode(),error.getMessage(), interSeries, localExtras);
        for (MaxAdListener listener: listeners){
            listener.onAdLoadFailed(s, error);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Clears the loading flag and forwards the event. Nothing is sent to analytics for a
        // successful load.
        isLoading = false;
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Interstitial ad loaded - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdListener listener: listeners){
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The payload uses the host activity as its context and is tagged with the current
        // request's series.
        String payload = AdAnalytics.INSTANCE.buildPayload(ad, getActivity());
        AnalyticsTracker.getInstance().trackRevenue(payload, interSeries);
    }

    public void removeAdListener(MaxAdListener adListener){
        listeners.remove(adListener);
    }

    /**
     * Sets extra parameters that are attached to the tracked analytics events.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    @Override
    public String toString() {
        return "OptimizedInterstitial";
    }
}
