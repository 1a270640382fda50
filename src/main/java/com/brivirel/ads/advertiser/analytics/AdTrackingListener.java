/*
 * Declares the callback contract an ad layer reports to: shows, clicks, closes, errors and
 * requests, each keyed by placement, source and the ad object, plus user-property updates. Every
 * event method takes a nullable params map, so implementers must handle a missing map.
 */
package com.brivirel.ads.advertiser.analytics;

import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.AdSource;

import java.util.Map;

public interface AdTrackingListener {

    void logShow(String placement, String tag, AdSource adSource, Object adClass, @Nullable Map<String, Object> params);

    void logClick(String placement, String tag, AdSource adSource, Object adClass, @Nullable Map<String, Object> params);

    void logError(String placement, int errorCode, String errorMessage, AdSource adSource, Object adClass, @Nullable Map<String, Object> params);

    void logRequest(String placement, AdSource adSource, Object adClass, @Nullable Map<String, Object> params);

    void setUserProperty(String propertyName, Object propertyValue);

    void logClose(String placement, String tag, AdSource adSource, Object adClass, @Nullable Map<String, Object> params);
}
