// Stand-in for the IronSource mediation SDK's entry class (not served): only the ad-unit enum
// that app.ads.util.AdUnitMapper maps.
package com.ironsource.mediationsdk

object IronSource {
    enum class AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER, OFFERWALL, NATIVE_AD }
}
