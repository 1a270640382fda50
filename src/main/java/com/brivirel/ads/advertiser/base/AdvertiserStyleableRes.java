package com.brivirel.ads.advertiser.base;

public final class AdvertiserStyleableRes {

    public static final int NativeRatingBar_ao_rating_color = 0;
    public static final int[] NativeRatingBar =
            {0x7f040071};
    /**
     * These are indexes into the OptimizedNativeAd array below, so reordering that array breaks
     * them.
     */
    public static final int OptimizedNativeAd_custom_layout_id = 0;
    public static final int OptimizedNativeAd_native_ad_type = 1;
    public static final int[] OptimizedNativeAd =
            {0x7f0401b1, 0x7f0403df};

}
