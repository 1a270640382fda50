/*
 * Hosts a single MaxAdView inside a FrameLayout and drives its lifecycle. The ad view is built
 * when the view is constructed, rebuilt whenever the banner config reports CONFIG_APPLIED or the
 * custom ad unit changes, and reloaded each time. Each load waits for the optimizer's ready
 * observable and then for bidding keywords before the SDK request starts. The view handles the
 * SDK's ad, request and revenue callbacks itself: it logs them, reports them to AnalyticsTracker
 * under the current request's series id, and forwards them to registered listeners. Visibility
 * changes pause or resume auto refresh, and detaching from the window destroys everything.
 */
package com.applovin.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.advertiser.base.AdvertiserDimenRes;
import com.brivirel.ads.advertiser.base.AdvertiserResIds;
import com.brivirel.ads.analytics.AdAnalytics;
import com.brivirel.ads.bidding.AmazonBiddingLoader;
import com.brivirel.ads.AdsOptimizer;
import com.brivirel.ads.OptimizerLog;
import com.ads.config.BaseAdConfig;
import com.ads.config.banner.BannerConfig;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.internal.special.SpecialsBridge;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Unit;

/**
 * Registers itself as the listener, request listener and revenue listener on each MaxAdView built
 * in initAdView, so every SDK event passes through this class before reaching outside listeners.
 */
public class OptimizedBannerView extends FrameLayout
        implements MaxAdViewAdListener, MaxAdRevenueListener, MaxAdRequestListener {

    private static final String TAG = "OptimizedBannerView";

    /**
     * Holds only the config-change subscription. It is disposed in destroy and never recreated, so
     * config updates stop reaching this view after that.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The one pending wait for optimizer readiness. loadAd disposes it before subscribing again,
     * so only the latest load request is waiting at any time.
     */
    @Nullable
    private Disposable loadDisposable;
    @Nullable
    private MaxAdView adView;
    private BannerVisibilityListener mBannerVisibilityListener;
    private List<MaxAdViewAdListener> listeners=new ArrayList<>();
    /**
     * Random UUID that links analytics events together. onAdRequestStarted replaces it, so an
     * impression, click, error or revenue event carries the id of the most recent request.
     */
    private String bannerSeries=createAdsSeries();
    private AmazonBiddingLoader biddingLoader;
    private BannerConfig mBannerConfig;
    @Nullable
    private String customAdUnit;

    public OptimizedBannerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public OptimizedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public OptimizedBannerView(Context context, @Nullable String adUnit) {
        super(context, null);
        // Set before init because init calls getAdUnit, so the first MaxAdView already uses this
        // unit.
        this.customAdUnit = adUnit;
        init();
    }

    private String createAdsSeries(){
        return UUID.randomUUID().toString();
    }

    private void init() {

        OptimizerLog.logVerbose(TAG, "Create new instance and register for optimizer config updates");
        // The tablet flag from resources chooses which banner bidding loader is created. The
        // loader is created once and reused by every load.
        biddingLoader= AdsOptimizer.getInstance().getBiddingManager().createBannerLoader(getResources().getBoolean(AdvertiserResIds.is_tablet));

        // Must be assigned before getAdUnit runs below, because getAdUnit reads the config key
        // whenever customAdUnit is null.
        mBannerConfig = AdsOptimizer.getInstance().getBannerConfig();
        // Only CONFIG_APPLIED events pass the filter. Each one rebuilds the ad view with the
        // current ad unit and reloads it, so a changed config key takes effect without recreating
        // this view.
        mDisposables.add(mBannerConfig.observeChanges().filter(d -> d == BaseAdConfig.CONFIG_APPLIED).doOnNext(
                it -> {
                    initAdView(getAdUnit());
                    loadAd();
                }
        ).subscribe());
        initAdView(getAdUnit());

        loadAd();
    }

    /**
     * With a null ad unit this returns early and leaves any existing adView in place. Otherwise
     * the old view is destroyed before a new one replaces it, and removeAllViews keeps this layout
     * down to one child. Width fills the parent, and height comes from the banner height dimension
     * resource.
     */
    private void initAdView(String adUnit) {
        if (adUnit==null){
            OptimizerLog.logVerbose(TAG,"Unable to initialize banner with null adUnit");
            return;
        }

        if (adView != null) {
            SpecialsBridge.maxAdViewDestroy(adView);
        }

        adView = new MaxAdView(adUnit, getContext());
        adView.setListener(this);
        adView.setRequestListener(this);
        adView.setRevenueListener(this);

        int bannerHeight = getResources().getDimensionPixelSize(AdvertiserDimenRes.advertiser_banner_height);
        adView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight));
        removeAllViews();
        addView(adView);
    }

    /**
     * Pausing only stops auto refresh. Resuming also loads an ad at once instead of waiting for
     * the next refresh cycle.
     */
    private void pauseRefreshingInternal(boolean pause){
        OptimizerLog.logVerbose(TAG,String.format(Locale.ENGLISH, "[refreshing = %s]", pause ? "pause" : "resume"));
        if (pause)
            stopAutoRefresh();
        else {
            startAutoRefresh();
            loadAd();
        }
    }

    public void addAdListener(MaxAdViewAdListener adListener){
        listeners.add(adListener);
    }



    /**
     * Clears the ad and revenue listeners before destroying the SDK view, which keeps late
     * callbacks from arriving here. Setting adView to null turns later loadAdInternal,
     * startAutoRefresh and stopAutoRefresh calls into no-ops.
     */
    public void destroy(){
            OptimizerLog.logVerbose(TAG,"destroy and unregister from config updates");
            mDisposables.dispose();
            if (loadDisposable!=null){
                loadDisposable.dispose();
            }

            if (adView != null) {
                adView.setListener(null);
                adView.setRevenueListener(null);
                SpecialsBridge.maxAdViewDestroy(adView);
                adView = null;
                removeAllViews();
            }
    }



    @Nullable
    public String getAdUnit(){
        // A custom unit always wins. Otherwise the config key is used, and if that key is null,
        // initAdView skips building a view.
        return customAdUnit==null ? mBannerConfig.getKey() : customAdUnit;
    }

    @Nullable
    public String getCustomAdUnit(){
        return customAdUnit;
    }

    /**
     * Every emission of the ready observable calls loadAdInternal, not only the first one.
     */
    public void loadAd() {
        OptimizerLog.logDebug(TAG, "Request load ad. Optimizer initialized: %b", AdsOptimizer.getInstance().isEnabled());
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        loadDisposable = AdsOptimizer.getInstance().getReadyObservable().subscribe(
                ready -> loadAdInternal()
        );
    }

    /**
     * Does nothing when no ad view exists, for example after destroy or when the ad unit was null.
     */
    public void loadAdInternal() {
        if (adView == null) {
            OptimizerLog.logVerbose(TAG,"Banner is not initialized");
            return;
        }

        // adView is checked again inside the callback and read from the field. A destroy in
        // between then skips the load, and a rebuild in between sends the load to the new view.
        biddingLoader.loadKeywords(keywords -> {
            if (adView!= null) {
                // Keywords are attached under "amazon_ad_response" only when the loader supplied
                // some. A null result still loads without them.
                if (keywords!=null)
                    adView.setLocalExtraParameter("amazon_ad_response", keywords);
                adView.loadAd();
                OptimizerLog.logDebug(TAG,"Start loading first banner. Optimizer initialized: %b", AdsOptimizer.getInstance().isEnabled());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH,"Banner ad loaded - [adNetwork = %s], [country = %s]", maxAd.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdViewAdListener listener: listeners){
            listener.onAdLoaded(maxAd);
        }

        // Only this view's own visibility is checked. A visible banner counts the impression and
        // sends onAdDisplayed to listeners here, because this class's own onAdDisplayed does
        // nothing.
        if (getVisibility() == View.VISIBLE){
            OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH,"Banner ad displayed - [adNetwork = %s], [country = %s]", maxAd.getNetworkName(), Locale.getDefault().getCountry()));
            AnalyticsTracker.getInstance().trackBannerImp(maxAd.getNetworkName(), maxAd.getAdUnitId(), bannerSeries);
            for (MaxAdViewAdListener listener: listeners){
                listener.onAdDisplayed(maxAd);
            }
        }
    }


    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

        String country= Locale.getDefault().getCountry();
        OptimizerLog.logVerbose(TAG,
                String.format(Locale.ENGLISH,"Banner load failed - [errorCode = %s], [adUnit = %s], [country = %s]", maxError.getCode(), s, country));



        // The error is filed under the series created when this request started.
        AnalyticsTracker.getInstance().trackBannerError(s,maxError.getCode(),maxError.getMessage(), bannerSeries);
        for (MaxAdViewAdListener listener: listeners){
            listener.onAdLoadFailed(s,maxError);
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        OptimizerLog.logVerbose(TAG,String.format(Locale.ENGLISH,"Banner ad clicked - [adNetwork = %s], [country = %s]", maxAd.getNetworkName(), Locale.getDefault().getCountry()));
        AnalyticsTracker.getInstance().trackBannerClick(maxAd.getNetworkName(), maxAd.getAdUnitId(), bannerSeries);
        for (MaxAdViewAdListener listener: listeners){
            listener.onAdClicked(maxAd);
        }
    }



    /**
     * Display is reported from onAdLoaded instead, so this callback is left empty.
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Banner expanded - [adNetwork = %s], [country = %s]", maxAd.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdViewAdListener listener: listeners){
            listener.onAdExpanded(maxAd);
        }
    }


    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Banner collapsed - [adNetwork = %s], [country = %s]", maxAd.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdViewAdListener listener: listeners){
            listener.onAdCollapsed(maxAd);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        String country= Locale.getDefault().getCountry();
        OptimizerLog.logVerbose(TAG,String.format(Locale.ENGLISH,"Banner display failed - [errorCode = %s], [adNetwork = %s], [country = %s]", maxError.getCode(), maxAd.getNetworkName(), country));
        for (MaxAdViewAdListener listener: listeners){
            listener.onAdDisplayFailed(maxAd,maxError);
        }
    }

    @Override
    public void onAdRequestStarted(String s) {
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH,"Banner ad request started - [adUnit = %s], [country = %s]", getAdUnit(), Locale.getDefault().getCountry()));
        // A new series is created for each request. Its ad unit comes from getAdUnit, not from the
        // parameter s.
        bannerSeries=createAdsSeries();
        AnalyticsTracker.getInstance().trackBannerRequest(getAdUnit(), bannerSeries);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0) {
            setMeasuredDimension(0,0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        OptimizerLog.logVerbose(TAG, String.format(Locale.ENGLISH, "Banner visibility changed - [%s]", visibility == View.VISIBLE ? "VISIBLE" : (visibility == View.INVISIBLE ? "INVISIBLE" : "GONE")));
        // GONE and INVISIBLE both stop refresh. Only VISIBLE, while this banner itself is VISIBLE,
        // restarts it and also loads a new ad.
        switch (visibility) {
            case View.GONE:
                stopAutoRefresh();
                break;
            case View.INVISIBLE:
                pauseRefreshing(true);
                break;
            case View.VISIBLE:
                // changedView can be an ancestor becoming visible while this banner is still
                // hidden. Checking this view's own visibility keeps a hidden banner from
                // refreshing.
                if (getVisibility() == View.VISIBLE)
                    pauseRefreshing(false);
                break;
        }
        // The outside listener is notified on every change, including changes to ancestors,
        // whether or not refreshing was affected.
        if (mBannerVisibilityListener != null) {
            mBannerVisibilityListener.onBannerVisibilityChanged(this, visibility);
        }
    }

    public void pauseRefreshing(boolean pause){
        pauseRefreshingInternal(pause);
    }

    public void removeAdListener(MaxAdViewAdListener adListener){
        listeners.remove(adListener);
    }

    public void removeBannerVisibilityListener(){
        mBannerVisibilityListener=null;
    }

    public void setBannerVisibilityListener(BannerVisibilityListener bannerVisibilityListener){
        this.mBannerVisibilityListener= bannerVisibilityListener;
    }

    /**
     * Compares against the effective unit, not customAdUnit. Example: with config key "A" and no
     * custom unit, setCustomAdUnit("A") returns early and customAdUnit stays null, so later config
     * keys still apply. Setting null while a custom unit is active falls back to the config key
     * and rebuilds the view.
     */
    public void setCustomAdUnit(@Nullable String adUnit){
        if (Objects.equals(getAdUnit(), adUnit)) {
            return;
        }
        customAdUnit = adUnit;
        initAdView(getAdUnit());
        loadAd();
    }

    public void startAutoRefresh(){
        OptimizerLog.logVerbose(TAG, "AutoRefresh started");
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    public void stopAutoRefresh(){
        OptimizerLog.logVerbose(TAG, "AutoRefresh stopped");
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }


    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The payload is built from the ad and this view's context and tagged with the current
        // request's series.
        String payload = AdAnalytics.INSTANCE.buildPayload(ad, getContext());
        AnalyticsTracker.getInstance().trackRevenue(payload, bannerSeries);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        OptimizerLog.logVerbose(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        OptimizerLog.logVerbose(TAG, "onDetachedFromWindow");
        // After this, adView stays null even if the view is attached again. Only setCustomAdUnit
        // builds a new ad view, and only when the effective ad unit changes.
        destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Banner visibility listener.
     */
    public interface BannerVisibilityListener {
        /**
         * Called when view visibility is changed
         *
         * @param banner banner view for which visibility is changed
         * @param visibility view visibility
         */
        void onBannerVisibilityChanged(View banner, int visibility);
    }

}
