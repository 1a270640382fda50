/*
 * Defines one fixed integer constant for banner height.
 */
package com.brivirel.ads.advertiser.base;

public final class AdvertiserDimenRes {

    public static final int advertiser_banner_height = 0x7f070054;

}
