/*
 * Fetches an Amazon bid response for one ad slot and hands it to a callback on the main thread.
 * Subclasses supply the size, slot and enabled flag. loadKeywords checks these first, then
 * launches a coroutine on the IO scope that suspends in requestAd until the SDK callback resumes
 * it. A disabled config, an empty slot, an SDK failure and a thrown exception all reach the
 * callback as null, so callers only need a null check.
 */
package com.brivirel.ads.bidding

import android.text.TextUtils
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.brivirel.ads.OptimizerLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

abstract class AmazonBiddingLoader {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later loads still run.
     */
    protected val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    protected abstract val adSize: DTBAdSize
    protected abstract val isEnabled: Boolean
    protected abstract val slotId: String?

    /**
     * Try to load keywords from amazon
     */
    fun loadKeywords(createCallback: (DTBAdResponse?) -> Unit){
        OptimizerLog.logVerbose("AmazonBidding","Try to load keywords")
        loadKeywordsInternal(createCallback)
    }

    private fun loadKeywordsInternal(onFinish: (DTBAdResponse?) -> Unit){
        // A null or empty slot counts as disabled. In that case the callback runs synchronously on
        // the caller's thread, not on main.
        if(!isEnabled || TextUtils.isEmpty(slotId))
        {
            OptimizerLog.logFine("AmazonBidding","Keys can't be loaded - not enabled")
            onFinish(null)
            return
        }

        scope.launch {
            try {
                // The inner catch turns a thrown request into a null response so the callback
                // still runs.
                val response = try {
                    requestAd()
                } catch (ex: Throwable) {
                    OptimizerLog.logFine("AmazonBidding", "Keys can't be loaded - request failed: $ex")
                    null
                }
                withContext(Dispatchers.Main){
                    onFinish(response)
                }
            } catch (ex: Throwable) {}
        }
    }

    /**
     * The coroutine stays suspended until ResponseCallback resumes it.
     */
    private suspend fun requestAd(): DTBAdResponse? = suspendCancellableCoroutine { cont ->
        val dtbAdRequest = DTBAdRequest()
        dtbAdRequest.setSizes(adSize)
        dtbAdRequest.loadAd(ResponseCallback(cont))
    }

    private class ResponseCallback(private val continuation: CancellableContinuation<DTBAdResponse?>) : DTBAdCallback {
        override fun onFailure(adError: AdError) {
            OptimizerLog.logVerbose(
                "AmazonBidding",
                "DTBAdCallback onFailure, code:" + adError.code + ", msg:" + adError.message
            )
            // isActive is false once the continuation has resumed or been cancelled, so a second
            // SDK callback cannot resume it twice, which would throw.
            if(continuation.isActive) continuation.resume(null)
        }

        override fun onSuccess(adResponse: DTBAdResponse) {
            OptimizerLog.logVerbose("AmazonBidding", "DTBAdCallback onSuccess: $adResponse")
            if(continuation.isActive) continuation.resume(adResponse)
        }
    }
}
