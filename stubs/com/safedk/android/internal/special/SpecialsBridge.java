// Stand-in for SafeDK's bytecode hooks (injected at build time by AppLovin's plugin, no artifact):
// the hook does what the call it wraps does.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public class SpecialsBridge {
    public static void maxAdViewDestroy(MaxAdView adView) {
        adView.destroy();
    }
}
