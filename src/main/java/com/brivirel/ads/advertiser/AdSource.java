package com.brivirel.ads.advertiser;

/**
 * The ad format an analytics event belongs to.
 */
public enum AdSource {
    APP_OPEN,
    BANNER,
    INTERSTITIAL,
    NATIVE,
    REWARDED
}
