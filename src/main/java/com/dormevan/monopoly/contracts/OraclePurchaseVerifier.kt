package com.dormevan.monopoly.contracts

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrNull
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.AvailableProducts
import com.dormevan.monopoly.MonopolyPurchase
import com.dormevan.monopoly.PurchaseRecord
import com.dormevan.monopoly.UserInfo
import com.dormevan.monopoly.product.RecurrenceMode
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.errorAdapter
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.serialization.json.LazyJsonAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Verifies purchases with the backend behind Oracle: `POST v2/users/purchases`
 * `{"purchases": [{orderId, packageName, productId, purchaseTime, purchaseToken}]}`, answered with
 * `{"transactions": [{"product_id", "error_code"}], "available_products": ...}`, where an error
 * code refuses that product's purchase.
 *
 * A purchase is verified when its product has a transaction without an error code; the user's
 * state kept by Oracle is then refreshed, and the products on offer, when the answer lists them,
 * go to [availableProducts].
 */
class OraclePurchaseVerifier(
    private val oracleService: OracleService,
    private val oracleResponseRepository: OracleResponseRepository,
    private val availableProducts: MutableStateFlow<AvailableProducts>,
) : PurchaseVerifier {
    /** The request body: the purchases to verify. */
    data class Request(@Json(name = "purchases") val purchases: List<Purchase>) {
        @JsonClass(generateAdapter = true)
        data class Purchase(
            val orderId: String?,
            val packageName: String?,
            val productId: String?,
            val purchaseTime: Long,
            val purchaseToken: String,
        )
    }

    /** The answer: one transaction per product, and the products on offer when listed. */
    data class Response(
        @Json(name = "transactions") val transactions: List<TransactionResponse> = emptyList(),
        @Json(name = "available_products") val availableProducts: AvailableProducts? = null,
    ) {
        @JsonClass(generateAdapter = true)
        data class TransactionResponse(val productId: String, val errorCode: Int?)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun verifyPurchases(purchases: List<MonopolyPurchase>): VerificationResult {
        val request = Request(
            purchases.map { Request.Purchase(it.orderId, it.packageName, it.productId, it.purchaseTimeMillis, it.purchaseToken) }
        )
        val result = oracleService.executeCall(
            request = OracleRequest(endpoint = ENDPOINT, method = OracleHttpRequestMethod.POST, body = request),
            bodySerializer = LazyJsonAdapter(lazy { moshi.adapter<Request>() }),
            successfulResponseSerializer = LazyJsonAdapter(lazy { moshi.adapter<Response>() }),
            errorResponseSerializer = errorAdapter(),
        )
        val response = when (result) {
            is Result.Failure -> return VerificationResult.Error(
                message = result.error.toString(),
                errorType = result.error::class.simpleName ?: "NetworkError",
                info = ErrorInfo().also { info ->
                    (result.error as? NetworkError.HttpError)?.let { info.putInt("http_code", it.errorCode) }
                },
            )
            is Result.Success -> result.value
        }
        val verified = response.transactions.filter { it.errorCode == null }.map { it.productId }.toSet()
        val refused = purchases.filter { it.productId !in verified }
        if (refused.isNotEmpty()) {
            val codes = response.transactions.associate { it.productId to it.errorCode }
            return VerificationResult.InvalidPurchases(
                message = "The backend did not verify ${refused.joinToString { it.productId.orEmpty() }}",
                info = ErrorInfo().apply { refused.forEach { put(it.productId.orEmpty(), codes[it.productId] ?: 0) } },
            )
        }
        response.availableProducts?.let { availableProducts.value = it }
        val user = oracleResponseRepository.tryRefresh(REFRESH_RETRIES, REFRESH_TIMEOUT).getOrNull()?.me
            ?: oracleResponseRepository.responseFlow().first()?.me
        return VerificationResult.Success(
            userInfo = (user?.let(UserInfo::fromUser) ?: UserInfo())
                .copy(records = purchases.map { PurchaseRecord(it.productId, it.purchaseToken, it.isAcknowledged) }),
            availableProducts = availableProducts.value,
        )
    }

    private companion object {
        /**
         * A Moshi like MoshiProvider's that reads a pricing phase's recurrence mode by its "type"
         * label (its factory comes before the reflective one, which refuses sealed classes).
         */
        val moshi: Moshi = Moshi.Builder().add(
            PolymorphicJsonAdapterFactory.of(RecurrenceMode::class.java, "type")
                .withSubtype(RecurrenceMode.NonRecurring::class.java, "non_recurring")
                .withSubtype(RecurrenceMode.InfiniteRecurring::class.java, "infinite_recurring")
                .withSubtype(RecurrenceMode.FiniteRecurring::class.java, "finite_recurring")
        ).add(KotlinJsonAdapterFactory()).build()
        const val ENDPOINT = "v2/users/purchases"
        const val REFRESH_RETRIES = 2
        val REFRESH_TIMEOUT = 15.seconds
    }
}
