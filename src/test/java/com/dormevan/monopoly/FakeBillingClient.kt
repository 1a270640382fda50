/*
 * Stands in for the Play billing client so purchase code runs without the store. Each callback it
 * implements answers at once, on the caller's thread, with the shared OK result, so the caller's
 * listener runs before the call returns. Tests fill purchases and bought, set listener to the
 * purchase receiver, and then read acknowledged. The methods the app does not call throw through
 * unused.
 */
package com.dormevan.monopoly

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import org.json.JSONObject

/**
 * A Play billing client for tests: it connects at once, answers every purchase query with
 * [purchases], offers [productId] as a one-time product, answers a billing flow by handing [bought]
 * to [listener], and keeps the tokens it acknowledges.
 */
class FakeBillingClient(private val productId: String) : BillingClient() {
    /**
     * Must be set before launchBillingFlow, which reports through it; lateinit throws if it was
     * never set.
     */
    lateinit var listener: PurchasesUpdatedListener
    /**
     * Each query hands out a copy, so a later change to this list does not alter a list already
     * delivered.
     */
    val purchases = mutableListOf<Purchase>()
    /**
     * Null makes a billing flow report an empty purchase list.
     */
    var bought: Purchase? = null
    /**
     * Tokens in the order acknowledgePurchase received them; consumed tokens are not recorded
     * here.
     */
    val acknowledged = mutableListOf<String>()

    /**
     * Calls back synchronously, so the client counts as set up before startConnection returns.
     */
    override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(OK)
    override fun endConnection() = Unit
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(OK, purchases.toList())
    /**
     * Whatever products are asked for, the answer is the one-time product productId, priced at
     * 990000 micros, that is 0.99 EUR.
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val json = JSONObject().put("productId", productId).put("type", ProductType.INAPP).put("title", "t").put("name", "n")
            .put("oneTimePurchaseOfferDetails", JSONObject().put("priceAmountMicros", 990000).put("priceCurrencyCode", "EUR").put("formattedPrice", "0.99"))
        // ProductDetails is built from the JSON text through its declared String constructor,
        // which is opened with isAccessible first.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json.toString())
        listener.onProductDetailsResponse(OK, listOf(details))
    }
    /**
     * The purchase update reaches listener before OK is returned, as after a completed checkout.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
        OK.also { listener.onPurchasesUpdated(OK, listOfNotNull(bought)) }
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledged += params.purchaseToken
        listener.onAcknowledgePurchaseResponse(OK)
    }
    /**
     * Consuming always succeeds and echoes the token, without recording it.
     */
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = listener.onConsumeResponse(OK, params.purchaseToken)

    /**
     * Each method from here on throws through unused, so a test fails loudly if the app calls one.
     */
    override fun isFeatureSupported(feature: String) = unused()
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener) = unused()
    override fun showExternalOfferInformationDialog(a: Activity, l: com.android.billingclient.api.ExternalOfferInformationDialogListener) = unused()
    override fun showInAppMessages(a: Activity, p: com.android.billingclient.api.InAppMessageParams, l: com.android.billingclient.api.InAppMessageResponseListener) = unused()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener) = unused()
    override fun createExternalOfferReportingDetailsAsync(l: com.android.billingclient.api.ExternalOfferReportingDetailsListener) = unused()
    override fun getBillingConfigAsync(p: com.android.billingclient.api.GetBillingConfigParams, l: com.android.billingclient.api.BillingConfigResponseListener) = unused()
    override fun isAlternativeBillingOnlyAvailableAsync(l: com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener) = unused()
    override fun isExternalOfferAvailableAsync(l: com.android.billingclient.api.ExternalOfferAvailabilityListener) = unused()
    override fun queryPurchaseHistoryAsync(p: com.android.billingclient.api.QueryPurchaseHistoryParams, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = unused()
    override fun queryPurchaseHistoryAsync(t: String, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = unused()
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = unused()
    override fun querySkuDetailsAsync(p: com.android.billingclient.api.SkuDetailsParams, l: com.android.billingclient.api.SkuDetailsResponseListener) = unused()

    private fun unused(): Nothing = error("not used by the app")

    companion object {
        // The one success result passed to every callback.
        val OK: BillingResult = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

        /** A store purchase of [productId]; state 4 is one awaiting payment. */
        fun purchase(productId: String, token: String, state: Int = 1) = Purchase(
            JSONObject().put("orderId", "GPA.$token").put("packageName", "com.brivirel.myclockfree").put("productId", productId)
                .put("purchaseTime", 1_700_000_000_000).put("purchaseState", state).put("purchaseToken", token)
                .put("acknowledged", false).toString(),
            "",
        )
    }
}
