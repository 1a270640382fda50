/*
 * Gathers fixed integer identifiers, one per named element such as title, body, icon, media,
 * options and call-to-action, plus two size names, so callers can refer to them by name instead of
 * by literal.
 */
package com.brivirel.ads.advertiser.base;

public final class AdvertiserViewIds {

    public static final int ad_options_view_container = 0x7f0a006c;
    public static final int advertiser_textView = 0x7f0a0074;
    public static final int body_text_view = 0x7f0a0109;
    public static final int cta_button = 0x7f0a01ba;
    public static final int icon_image_view = 0x7f0a02e0;
    public static final int media_view_container = 0x7f0a0387;
    public static final int medium = 0x7f0a0388;
    public static final int small = 0x7f0a0531;
    public static final int title_text_view = 0x7f0a05b5;

}
