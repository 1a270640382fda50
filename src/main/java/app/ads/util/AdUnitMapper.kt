/*
 * Translates each IronSource ad unit into the a_2.a_3 constant of the same name, for Java and
 * Kotlin callers alike.
 */
package app.ads.util

import com.ironsource.environment.globaldata.a_2
import com.ironsource.mediationsdk.IronSource

object AdUnitMapper {
    /**
     * The when has no else branch, so it must name every AD_UNIT value; a new enum constant stops
     * this compiling until it gets a branch.
     */
    @JvmStatic
    fun toAdFormat(adUnit: IronSource.AD_UNIT): a_2.a_3 =
        when (adUnit) {
            IronSource.AD_UNIT.REWARDED_VIDEO -> a_2.a_3.REWARDED_VIDEO
            IronSource.AD_UNIT.INTERSTITIAL -> a_2.a_3.INTERSTITIAL
            IronSource.AD_UNIT.BANNER -> a_2.a_3.BANNER
            IronSource.AD_UNIT.OFFERWALL -> a_2.a_3.OFFERWALL
            IronSource.AD_UNIT.NATIVE_AD -> a_2.a_3.NATIVE_AD
        }
}
