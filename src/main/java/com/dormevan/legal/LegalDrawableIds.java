/*
 * Holds two int identifiers; only the inline one is a compile-time constant copied into callers.
 */
package com.dormevan.legal;

public final class LegalDrawableIds {
    public static final int ic_chip_close;
    public static final int privacy_banner_header_tdf = 2131231373;

    static {
        ic_chip_close = 2131231176;
    }
}
