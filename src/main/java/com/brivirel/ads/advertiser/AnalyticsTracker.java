/*
 * Funnels ad lifecycle events into one AdTrackingListener held by a shared singleton. The public
 * track methods, one set per ad format, tag each event with the matching AdSource and hand it to
 * one of five send helpers, which call the matching log method on the analytics field. Only the
 * interstitial methods carry a caller-supplied extra map; every other format sends null. Revenue
 * takes a separate path: it is stored as a user property and then passed to an optional
 * RevenueListener. setAnalytics must run before any tracking call, because every helper and
 * trackRevenue use analytics without a null check.
 */
package com.brivirel.ads.advertiser;

import static com.brivirel.ads.advertiser.AdSource.APP_OPEN;
import static com.brivirel.ads.advertiser.AdSource.BANNER;
import static com.brivirel.ads.advertiser.AdSource.INTERSTITIAL;
import static com.brivirel.ads.advertiser.AdSource.NATIVE;
import static com.brivirel.ads.advertiser.AdSource.REWARDED;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.analytics.AdTrackingListener;

import java.util.Map;

public class AnalyticsTracker {

    /**
     * Shared instance that getInstance creates on first use and returns afterwards.
     */
    public static AnalyticsTracker instance;

    /**
     * Receives every request, show, error, click and close event and every revenue value; it stays
     * null until setAnalytics or a direct assignment sets it.
     */
    public AdTrackingListener analytics;

    /**
     * Optional; trackRevenue notifies it only when it is non-null.
     */
    public RevenueListener revenueListener;

    /**
     * Checks for null once without a lock and again inside the class lock. Threads racing on the
     * first call therefore create a single instance under the lock, while later calls skip locking
     * entirely.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Static, unlike setRevenueListener, so it can be called without holding an instance; because
     * it goes through getInstance, it also creates the singleton if none exists yet.
     */
    public static void setAnalytics(AdTrackingListener analytics) {
        getInstance().analytics = analytics;
    }

    public void setRevenueListener(RevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /* INTERSTITIAL */
    @Keep
    public void trackInterRequest(String sdk, Object adUnit, @Nullable Map<String, Object> params) {
        // Interstitial is the only format whose methods forward the caller's params map, and that
        // map may be null.
        sendRequest(INTERSTITIAL, sdk, adUnit, params);
    }

    @Keep
    public void trackInterImp(String network, String placement, Object adUnit, @Nullable Map<String, Object> params) {
        sendImpression(INTERSTITIAL, network, placement, adUnit, params);
    }

    @Keep
    public void trackInterError(String sdk, int code, String message, Object adUnit, @Nullable Map<String, Object> params) {
        sendError(INTERSTITIAL, sdk, code, message, adUnit, params);
    }

    @Keep
    public void trackInterClick(String network, String placement, Object adUnit, @Nullable Map<String, Object> params) {
        sendClick(INTERSTITIAL, network, placement, adUnit, params);
    }

    @Keep
    public void trackInterClose(String network, String placement, Object adUnit, @Nullable Map<String, Object> params) {
        sendClose(INTERSTITIAL, network, placement, adUnit, params);
    }

    /* BANNER */
    @Keep
    public void trackBannerRequest(String sdk, Object adUnit) {
        // Banner events never carry extra params. Banner and native also have no close method,
        // unlike interstitial, rewarded and app open.
        sendRequest(BANNER, sdk, adUnit, null);
    }

    @Keep
    public void trackBannerImp(String network, String placement, Object adUnit) {
        sendImpression(BANNER, network, placement, adUnit, null);
    }

    @Keep
    public void trackBannerError(String sdk, int code, String message, Object adUnit) {
        sendError(BANNER, sdk, code, message, adUnit, null);
    }

    @Keep
    public void trackBannerClick(String network, String placement, Object adUnit) {
        sendClick(BANNER, network, placement, adUnit, null);
    }

    /* REWARDED */
    @Keep
    public void trackRewardedRequest(String sdk, Object adUnit) {
        sendRequest(REWARDED, sdk, adUnit, null);
    }

    @Keep
    public void trackRewardedImp(String network, String placement, Object adUnit) {
        sendImpression(REWARDED, network, placement, adUnit, null);
    }

    @Keep
    public void trackRewardedError(String sdk, int code, String message, Object adUnit) {
        sendError(REWARDED, sdk, code, message, adUnit, null);
    }

    @Keep
    public void trackRewardedClick(String network, String placement, Object adUnit) {
        sendClick(REWARDED, network, placement, adUnit, null);
    }

    @Keep
    public void trackRewardedClose(String network, String placement, Object adUnit) {
        sendClose(REWARDED, network, placement, adUnit, null);
    }

    /* Revenue */
    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackRevenue(String sdkName, Object revenue) {
        // The revenue is written as a user property keyed by the SDK name before the listener
        // runs. The listener is reached only after this call returns.
        analytics.setUserProperty(sdkName, revenue);
        if (revenueListener != null) {
            revenueListener.onRevenue(sdkName, revenue);
        }
    }

    /* NATIVE */
    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackNativeRequest(String sdk, Object adUnit) {
        sendRequest(NATIVE, sdk, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackNativeImp(String network, String placement, Object adUnit) {
        sendImpression(NATIVE, network, placement, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackNativeError(String sdk, int code, String message, Object adUnit) {
        sendError(NATIVE, sdk, code, message, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackNativeClick(String network, String placement, Object adUnit) {
        sendClick(NATIVE, network, placement, adUnit, null);
    }

    /* APP OPEN */
    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackAppOpenRequest(String sdk, Object adUnit) {
        sendRequest(APP_OPEN, sdk, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackAppOpenImp(String network, String placement, Object adUnit) {
        sendImpression(APP_OPEN, network, placement, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackAppOpenError(String sdk, int code, String message, Object adUnit) {
        sendError(APP_OPEN, sdk, code, message, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackAppOpenClick(String network, String placement, Object adUnit) {
        sendClick(APP_OPEN, network, placement, adUnit, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Keep
    public void trackAppOpenClose(String network, String placement, Object adUnit) {
        sendClose(APP_OPEN, network, placement, adUnit, null);
    }

    public final void sendRequest(AdSource source, String sdk, Object adUnit, @Nullable Map<String, Object> payload) {
        // Each send helper is final and only reorders arguments for the listener: the SDK or
        // network name moves first and the source follows it.
        analytics.logRequest(sdk, source, adUnit, payload);
    }

    public final void sendError(AdSource source, String sdk, int code, String message, Object adUnit, @Nullable Map<String, Object> payload) {
        analytics.logError(sdk, code, message, source, adUnit, payload);
    }

    public final void sendImpression(AdSource source, @Nullable String network, String placement, Object adUnit, @Nullable Map<String, Object> payload) {
        // A null network is replaced with a fixed default name, so the listener never receives
        // null for it. sendClick and sendClose do the same, while sendRequest and sendError pass
        // sdk through unchanged.
        analytics.logShow(network == null ? "applovin" : network, placement, source, adUnit, payload);
    }

    public final void sendClick(AdSource adSource, @Nullable String network, String placement, Object adUnit, @Nullable Map<String, Object> payload) {
        analytics.logClick(network == null ? "applovin" : network, placement, adSource, adUnit, payload);
    }

    public final void sendClose(AdSource adSource, @Nullable String network, String placement, Object adUnit, @Nullable Map<String, Object> payload) {
        analytics.logClose(network == null ? "applovin" : network, placement, adSource, adUnit, payload);
    }

}
