// Stand-in for an R8-renamed holder class of the IronSource SDK (not served) with its ad-format
// enum a_3, named as app.ads.util.AdUnitMapper names them.
package com.ironsource.environment.globaldata

class a_2 {
    enum class a_3 { REWARDED_VIDEO, INTERSTITIAL, BANNER, OFFERWALL, NATIVE_AD }
}
