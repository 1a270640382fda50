/*
 * Defines two fixed integer constants, read by name elsewhere.
 */
package com.brivirel.ads.advertiser.base;

public final class AdvertiserResIds {

    public static final int advertiser_inter_no_history = 0x7f050002;
    public static final int is_tablet = 0x7f050009;

}
