package com.brivirel.myclockfree.activity

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.brivirel.myclockfref.R
import com.brivirel.myclockfree.BuildFlags
import com.dormevan.core.functional.Result
import com.dormevan.monopoly.BillingFailure
import com.dormevan.monopoly.Monopoly
import com.dormevan.monopoly.MonopolyFailure
import com.dormevan.monopoly.TrackingData
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Represents activity with Google Play billing module.
 */
abstract class PurchaseActivity : BaseClockActivity() {

    /**
     * Logger TAG.
     */
    val logTag: String = "MainActivity"

    /**
     * Billing manager, injected through Koin.
     */
    protected val billingManager: Monopoly by inject()

    /**
     * Starts a Google Play purchase of the app's product.
     *
     * @param orderId an id passed along as tracking data of the purchase
     */
    fun purchase(orderId: String) {
        doPurchaseGooglePlay(orderId)
    }

    private fun doPurchaseGooglePlay(orderId: String) {
        // Launched in lifecycleScope, so the purchase coroutine is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            billingManager
                .purchaseOneTimeProduct(this@PurchaseActivity, BuildFlags.removeAdsProductId, TrackingData(orderId))
                .also { result ->
                    when (result) {
                        is Result.Failure -> {
                            val purchaseException: BillingFailure = result.error
                            // The failure itself is dropped; the user sees only a generic error
                            // toast.
                            showCommonError()
                        }
                        is Result.Success -> {
                            val purchaseResponse: MonopolyFailure = result.value
                            // After a successful purchase, purchases are refreshed so the new one
                            // is reflected in what the billing manager reports.
                            billingManager.refreshActiveOneTimeProducts()
                        }
                    }
                }
        }
    }

    /**
     * Show error message on purchase fail
     */
    protected fun showCommonError() =
        Toast.makeText(this, getText(R.string.sos_common_error_message), Toast.LENGTH_SHORT)
            .show()
}
