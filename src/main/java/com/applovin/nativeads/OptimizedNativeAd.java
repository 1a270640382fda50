/*
 * Shows a single native ad from the AppLovin MAX SDK inside a FrameLayout and refreshes it on a
 * timer or when the view becomes visible again. A load starts in loadAd, which waits for the
 * optimizer's ready signal before building a MaxNativeAdLoader and calling makeAdRequest. The
 * inner listener swaps the new ad view into the layout, reports the load, impression, click, error
 * and revenue events to analytics, and schedules the next refresh on a main-looper Handler. Every
 * event is tagged with nativeSeries, a fresh UUID created for each request. destroy cancels
 * pending refreshes and subscriptions and releases the loader.
 */
package com.applovin.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.nativ.NativeConfig;
import com.brivirel.ads.AdsOptimizer;
import com.brivirel.ads.OptimizerLog;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.advertiser.base.AdvertiserViewIds;
import com.brivirel.ads.advertiser.base.AdvertiserStyleableRes;
import com.brivirel.ads.analytics.AdAnalytics;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.UUID;

public class OptimizedNativeAd extends FrameLayout {
    private static final String TAG = "OptimizedNativeAd";
    /**
     * Refresh delay in milliseconds, used until setRefreshInterval supplies a positive value.
     */
    public static final long DEFAULT_REFRESH_INTERVAL = 15_000;
    private View mAdView;
    private long mRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    private NativeAdListener mNativeAdListener;
    private Handler mHandler;
    private Runnable mRefreshRunnable;
    private boolean mIsLoaded;
    private boolean mIsLoading;
    private NativeConfig mNativeConfig;
    /**
     * Set when the view is hidden or has no loader yet, so that the next transition to VISIBLE
     * triggers exactly one new request and clears it.
     */
    private boolean mNeedRefreshOnVisibility;
    private boolean mIsAutorefreshEnabled;
    private boolean mAutoRefreshOnVisibilityChanges = true;
    /**
     * Picks the ad unit key in loadAdInternal: 1 selects the config's main key, any other value
     * the small key.
     */
    private int nativeType = 1;
    private MaxAd mMaxNative;
    /**
     * Layout resource for the ad view; 0 or less means createNativeAd builds no view.
     */
    private int customLayoutId;
    private MaxNativeAdLoader nativeAdLoader;
    private OptimizedMaxNativeAdListener optimizedListener;

    /**
     * Holds every ready-observable subscription so destroy can drop callbacks that have not fired
     * yet; after dispose, further adds are disposed immediately, so no request starts on a
     * destroyed view.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Correlates the analytics events of one request; makeAdRequest replaces it with a new UUID,
     * so late events from an older ad are reported under the newest series.
     */
    private String nativeSeries = createAdsSeries();

    /**
     * Built from code without XML attributes, so nativeType stays 1 and customLayoutId stays 0
     * until their setters are called.
     */
    public OptimizedNativeAd(Context context) {
        super(context);
        init();
    }

    public OptimizedNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        init();
    }

    public OptimizedNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
        init();
    }

    /**
     * Drops only a pending timer post; a request already sent to the loader still completes and
     * its callbacks still run.
     */
    private void cancelRefresh() {
        OptimizerLog.logVerbose(TAG, "cancelRefresh");
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
    }

    private String createAdsSeries() {
        return UUID.randomUUID().toString();
    }

    @Nullable
    private MaxNativeAdView createNativeAd() {
        MaxNativeAdView maxNativeAdView = null;
        MaxNativeAdViewBinder binder;
        int layoutId = customLayoutId;
        if (layoutId > 0) {
            binder = new MaxNativeAdViewBinder.Builder(layoutId)
                    .setTitleTextViewId(AdvertiserViewIds.title_text_view)
                    .setBodyTextViewId(AdvertiserViewIds.body_text_view)
                    .setAdvertiserTextViewId(AdvertiserViewIds.advertiser_textView)
                    .setIconImageViewId(AdvertiserViewIds.icon_image_view)
                    .setCallToActionButtonId(AdvertiserViewIds.cta_button)
                    .setOptionsContentViewGroupId(AdvertiserViewIds.ad_options_view_container)
                    .setMediaContentViewGroupId(AdvertiserViewIds.media_view_container)
                    .build();

            maxNativeAdView = new MaxNativeAdView(binder, getContext());
        }
        return maxNativeAdView;
    }

    private void init() {
        mNativeConfig = AdsOptimizer.getInstance().getNativeConfig();
        mHandler = new Handler();
        // The timer task requests a new ad only once a loader exists, and it waits for the
        // optimizer to be ready before doing so.
        mRefreshRunnable = () -> {
            OptimizerLog.logDebug(TAG, "Refresh [init]. Optimizer initialized: %b",
                    AdsOptimizer.getInstance().isEnabled());
            if (nativeAdLoader != null) {
                mDisposables.add(AdsOptimizer.getInstance().getReadyObservable()
                        .subscribe(b1 -> makeAdRequest()));
            }
        };
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AdvertiserStyleableRes.OptimizedNativeAd);
        // A missing attribute falls back to type 1 and layout 0, the same values the fields start
        // with.
        nativeType = a.getInt(AdvertiserStyleableRes.OptimizedNativeAd_native_ad_type, 1);
        customLayoutId = a.getResourceId(
                AdvertiserStyleableRes.OptimizedNativeAd_custom_layout_id,
                0
        );
        // The TypedArray must be recycled after reading; its values are already copied into
        // fields.
        a.recycle();
    }

    private void scheduleNextRefresh() {
        OptimizerLog.logVerbose(TAG, "scheduleNextRefresh");
        // Removing first ensures at most one refresh is pending, even if loads succeed or fail
        // several times in a row.
        mHandler.removeCallbacks(mRefreshRunnable);
        // With auto refresh off, a finished load simply leaves the current ad in place.
        if (mIsAutorefreshEnabled) {
            mHandler.postDelayed(mRefreshRunnable, mRefreshInterval);
        }
    }

    @SuppressWarnings("unused")
    public void destroy() {
        // Timer and pending ready subscriptions go first so no new request can start while the
        // loader is being torn down.
        cancelRefresh();
        mDisposables.dispose();
        // Listeners are detached and the loader destroyed whether or not an ad was loaded.
        if (nativeAdLoader != null) {
            if (mMaxNative != null) {
                // Releases the currently shown MaxAd before the loader itself is destroyed.
                nativeAdLoader.destroy(mMaxNative);
            }
            nativeAdLoader.setNativeAdListener(null);
            nativeAdLoader.setRevenueListener(null);
            nativeAdLoader.destroy();
        }
        if (mAdView != null) {
            mAdView = null;
        }
        mIsLoaded = false;
        mIsLoading = false;
        // Dropping the client listener stops callbacks to the host after destruction.
        mNativeAdListener = null;
    }

    @SuppressWarnings("unused")
    public void forceRefresh() {
        // Any pending timed refresh is dropped so the forced request is not followed by a second
        // one from the timer.
        mHandler.removeCallbacks(mRefreshRunnable);
        // Before loadAd has created a loader this method does nothing.
        if (nativeAdLoader != null) {
            OptimizerLog.logDebug(TAG, "Request ads on forceRefresh. Optimizer initialized: %b",
                    AdsOptimizer.getInstance().isEnabled());
            mDisposables.add(AdsOptimizer.getInstance().getReadyObservable()
                    .subscribe(b1 -> makeAdRequest()));
        }
    }

    @SuppressWarnings("unused")
    public String getAdNetwork() {
        if (mMaxNative != null) {
            return mMaxNative.getNetworkName();
        }
        // Returned while no ad has loaded yet.
        return "applovin";
    }

    public MaxNativeAdLoader getApplovinNativeLoader() {
        return nativeAdLoader;
    }

    public MaxAd getNativeAd() {
        return mMaxNative;
    }

    public int getNativeType() {
        return nativeType;
    }

    @SuppressWarnings("unused")
    public boolean isLoaded() {
        return mIsLoaded;
    }

    @SuppressWarnings("unused")
    public boolean isLoading() {
        return mIsLoading;
    }

    @SuppressWarnings("unused")
    public void loadAd() {
        OptimizerLog.logDebug(TAG, "Request load ad. Optimizer initialized: %b",
                AdsOptimizer.getInstance().isEnabled());
        mDisposables.add(AdsOptimizer.getInstance().getReadyObservable()
                .subscribe(b1 -> loadAdInternal()));
    }

    public void loadAdInternal() {
        // At first, check need I load a new ad
        if (!mIsLoaded && !mIsLoading) {
            OptimizerLog.logDebug(TAG, "loadAd called: Start load. Optimizer initialized: %b",
                    AdsOptimizer.getInstance().isEnabled());
            // Example: nativeType 1 uses getKey(), nativeType 2 uses getSmallKey(); a null key
            // ends the load without touching any state.
            String smallNativeAdUnitId = nativeType == 1 ?
                    mNativeConfig.getKey() : mNativeConfig.getSmallKey();
            if (smallNativeAdUnitId == null) {
                OptimizerLog.logVerbose(TAG, "No adunit found for native ad");
                return;
            }
            mIsLoaded = false;
            mIsLoading = true;

            // Requires the view's context to be an Activity; any other context makes this cast
            // throw ClassCastException.
            nativeAdLoader = new MaxNativeAdLoader(smallNativeAdUnitId, (Activity) getContext());
            // A single listener instance handles both ad events and revenue events for this
            // loader.
            optimizedListener = this.new OptimizedMaxNativeAdListener();
            nativeAdLoader.setNativeAdListener(optimizedListener);
            nativeAdLoader.setRevenueListener(optimizedListener);

            makeAdRequest();
        } else {
            OptimizerLog.logVerbose(TAG, "loadAd called: Do not load because of conditions");
        }
    }

    /**
     * Requires nativeAdLoader to be non-null; it is set by loadAdInternal, and every other caller
     * checks it before getting here.
     */
    public void makeAdRequest() {
        OptimizerLog.logDebug(TAG, "Make ads request. Optimizer initialized: %b",
                AdsOptimizer.getInstance().isEnabled());
        mIsLoading = true;
        // A new series is created before tracking, so the request event and all later callbacks
        // for this ad share the same UUID.
        nativeSeries = createAdsSeries();
        // Before the first ad is loaded there is no MaxAd yet, so fall back to the loader's ad unit
        MaxAd nativeAd = getNativeAd();
        AnalyticsTracker.getInstance().trackNativeRequest(
                nativeAd != null ? nativeAd.getAdUnitId() : nativeAdLoader.getAdUnitId(),
                nativeSeries
        );
        nativeAdLoader.loadAd(createNativeAd());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is never skipped
        if (1 == 0) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!mAutoRefreshOnVisibilityChanges) return;

        // Only VISIBLE counts; INVISIBLE and GONE both take the else branch.
        boolean isVisibleToUser = visibility == View.VISIBLE;
        if (nativeAdLoader != null && isVisibleToUser) {
            // Reappearing after being hidden requests a new ad at once instead of waiting for the
            // timer, which was cancelled while the view was hidden.
            if (mNeedRefreshOnVisibility) {
                mNeedRefreshOnVisibility = false;
                OptimizerLog.logDebug(TAG, "onVisibilityChanged. Load. Optimizer initialized: %b",
                        AdsOptimizer.getInstance().isEnabled());
                mDisposables.add(AdsOptimizer.getInstance().getReadyObservable()
                        .subscribe(b1 -> makeAdRequest()));
            }
        } else {
            // Also reached while no loader exists, so the first VISIBLE event after loadAd has
            // created one triggers a request.
            mNeedRefreshOnVisibility = true;
            cancelRefresh();
            OptimizerLog.logVerbose(TAG, "onVisibilityChanged. Cancel refresh.");
        }
    }

    /**
     * Set autorefresh for ad with previously set interval.
     *
     * @param isAutorefreshEnabled ad will refresh if true
     * @see #setRefreshInterval(long)
     */
    public void setAutoRefreshEnabled(boolean isAutorefreshEnabled) {
        mIsAutorefreshEnabled = isAutorefreshEnabled;
        if (mIsAutorefreshEnabled) {
            // When the view is not shown, nothing is posted now; the next load callback posts the
            // refresh through scheduleNextRefresh, which reads the flag set here.
            if (isShown()) {
                scheduleNextRefresh();
            }
        } else {
            cancelRefresh();
        }
    }

    /**
     * Set visibility autorefresh. Default {@code true}
     *
     * @param autoRefreshOnVisibilityChanges true - to refresh when visibility changed.
     */
    @SuppressWarnings("unused")
    public void setAutoRefreshOnVisibilityChanges(boolean autoRefreshOnVisibilityChanges) {
        mAutoRefreshOnVisibilityChanges = autoRefreshOnVisibilityChanges;
    }

    @SuppressWarnings("unused")
    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }

    @SuppressWarnings("unused")
    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        mNativeAdListener = nativeAdListener;
    }

    public void setNativeType(int type) {
        nativeType = type;
    }

    /**
     * Set interval of refresh. {@link #DEFAULT_REFRESH_INTERVAL} by default.
     *
     * @param refreshInterval refresh interval
     */
    @SuppressWarnings("unused")
    public void setRefreshInterval(long refreshInterval) {
        // Non-positive values fall back to the default: 0 or -5 gives 15000 ms, 30000 stays 30000
        // ms. The new value applies from the next scheduled refresh.
        mRefreshInterval = refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_INTERVAL;
    }

    /**
     * Callback class that informs you when NativeAd was loaded, failed to load, shown or clicked.
     */
    @SuppressWarnings("unused")
    public abstract static class NativeAdListener {

        // Callback when native ad load was failed.
        // Error code will be given as a loading error code.
        public void onNativeFail(int errorCode) {

        }

        /**
         * Callback when the ad is clicked; adView is the view currently shown, which may be null
         * if no ad has loaded.
         */
        public void onClick(View adView, String networkName) {

        }

        // Callback when ad impression was registered.
        public void onImpression(View adView, String networkName) {

        }

        // Callback when native ad load was done.
        public void onNativeLoad(OptimizedNativeAd optimizedNativeAd, String networkName) {

        }
    }

    /**
     * Inner class, so it reads and updates the enclosing view's state directly; its private
     * constructor means it can only be created from within OptimizedNativeAd.
     */
    public class OptimizedMaxNativeAdListener extends MaxNativeAdListener
            implements MaxAdRevenueListener {

        private OptimizedMaxNativeAdListener() {
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Revenue is tagged with the series current at payment time, not necessarily the
            // series of the request that produced this ad.
            String payload = AdAnalytics.INSTANCE.buildPayload(ad, getContext());
            AnalyticsTracker.getInstance().trackRevenue(payload, nativeSeries);
        }

        @Override
        public void onNativeAdClicked(MaxAd ad) {
            OptimizerLog.logNotice(TAG, "onClick");
            if (mNativeAdListener != null) {
                mNativeAdListener.onClick(mAdView, ad.getNetworkName());
            }
            AnalyticsTracker.getInstance().trackNativeClick(
                    ad.getNetworkName(),
                    ad.getAdUnitId(),
                    nativeSeries);
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            OptimizerLog.logWarning(TAG, "onNativeFail %s, %s", error.getMessage(), error.getCode());

            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeFail(error.getCode());
            }
            AnalyticsTracker.getInstance().trackNativeError(adUnitId,
                    error.getCode(),
                    error.getMessage(),
                    nativeSeries);

            // A failure still arms the timer, so with auto refresh on the view keeps retrying at
            // the refresh interval.
            scheduleNextRefresh();

        }

        @Override
        public void onNativeAdLoaded(MaxNativeAdView v, MaxAd nativeAd) {
            OptimizerLog.logVerbose(TAG, "onNativeLoad");
            if (mMaxNative != null) {
                // The previous MaxAd is destroyed before being replaced, so only one loaded ad is
                // kept at a time.
                nativeAdLoader.destroy(mMaxNative);
            }
            if (mAdView != null) {
                // Clears the old ad view before the new one is added; the check skips this on the
                // first load.
                removeAllViews();
            }

            mMaxNative = nativeAd;
            mAdView = v;
            addView(mAdView);

            // After this, loadAdInternal will refuse further loads; new ads come from
            // makeAdRequest calls made by the timer, visibility or forceRefresh.
            mIsLoaded = true;
            mIsLoading = false;
            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeLoad(OptimizedNativeAd.this, nativeAd.getNetworkName());
            }
            // The impression is reported immediately on load, not when the view actually becomes
            // visible on screen.
            onImpression(nativeAd);
        }

        private void onImpression(MaxAd ad) {
            OptimizerLog.logNotice(TAG, "onImpression");
            if (mNativeAdListener != null) {
                mNativeAdListener.onImpression(mAdView, ad.getNetworkName());
            }
            AnalyticsTracker.getInstance().trackNativeImp(
                    ad.getNetworkName(),
                    ad.getAdUnitId(),
                    nativeSeries);
            // The next refresh is counted from the impression; with the default interval the next
            // request goes out 15 seconds after each successful load.
            scheduleNextRefresh();
        }
    }

}
