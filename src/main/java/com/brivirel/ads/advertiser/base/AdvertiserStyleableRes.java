package com.brivirel.ads.advertiser.base;

import com.brivirel.myclockfref.R;

public final class AdvertiserStyleableRes {

    public static final int NativeRatingBar_ao_rating_color = 0;
    // aapt 1 gives attrs the first type id (0x7f01....), so the attrs are named through R
    public static final int[] NativeRatingBar =
            {R.attr.ao_rating_color};
    /**
     * These are indexes into the OptimizedNativeAd array below, so reordering that array breaks
     * them.
     */
    public static final int OptimizedNativeAd_custom_layout_id = 0;
    public static final int OptimizedNativeAd_native_ad_type = 1;
    public static final int[] OptimizedNativeAd =
            {R.attr.custom_layout_id, R.attr.native_ad_type};

}
