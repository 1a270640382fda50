// Stand-in for Amazon APS's registration and bid request API (the APS SDK is not served): it keeps
// the settings it is given and answers every bid request "no ad" (onFailure with NO_FILL).
package com.amazon.device.ads

import android.content.Context

object AdRegistration {
    var appKey: String? = null
        private set
    var testing = false
        private set
    var geoLocation = false
        private set
    var adNetworkInfo: DTBAdNetworkInfo? = null
        private set
    var mraidPolicy: MRAIDPolicy? = null
        private set

    fun isInitialized(): Boolean = appKey != null

    fun getInstance(appKey: String, context: Context): AdRegistration {
        this.appKey = appKey
        return this
    }

    fun enableTesting(enabled: Boolean) {
        testing = enabled
    }

    fun setAdNetworkInfo(info: DTBAdNetworkInfo) {
        adNetworkInfo = info
    }

    fun useGeoLocation(enabled: Boolean) {
        geoLocation = enabled
    }

    fun setMRAIDPolicy(policy: MRAIDPolicy) {
        mraidPolicy = policy
    }
}

enum class DTBAdNetwork { MAX }

class DTBAdNetworkInfo(val network: DTBAdNetwork)

enum class MRAIDPolicy { CUSTOM }

open class DTBAdSize(val width: Int, val height: Int, val slotUUID: String?) {
    class DTBInterstitialAdSize(slotUUID: String?) : DTBAdSize(0, 0, slotUUID)
}

class AdError(val code: Int, val message: String) {
    companion object {
        const val NO_FILL = 204
    }
}

class DTBAdResponse

interface DTBAdCallback {
    fun onFailure(adError: AdError)
    fun onSuccess(adResponse: DTBAdResponse)
}

class DTBAdRequest {
    private val sizes = mutableListOf<DTBAdSize>()

    fun setSizes(vararg adSizes: DTBAdSize) {
        sizes.clear()
        sizes.addAll(adSizes)
    }

    /** No bids are had here: every request fails with no fill. */
    fun loadAd(callback: DTBAdCallback) {
        callback.onFailure(AdError(AdError.NO_FILL, "No ad for ${sizes.map { it.slotUUID }}"))
    }
}
