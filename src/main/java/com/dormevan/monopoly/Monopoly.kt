package com.dormevan.monopoly

import android.app.Activity
import android.content.Context
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.library.SingletonHolder
import com.dormevan.monopoly.contracts.OraclePurchaseVerifier
import com.dormevan.monopoly.internal.BillingClientWrapperImpl
import com.dormevan.monopoly.internal.MonopolyImpl
import com.dormevan.monopoly.internal.PendingVerificationStore
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.notNullCachedResponse
import com.dormevan.pico.Pico
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.theirs.Theirs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Google Play billing: the user's purchases in the store, the purchase of one-time products
 * (verified by the backend behind Oracle), and whether the user is premium.
 */
interface Monopoly {
    /** The paid subscription purchases in the store; each new collector refreshes them. */
    val activeSubscriptionPurchases: Flow<List<MonopolyPurchase>>

    /** The paid one-time purchases in the store; each new collector refreshes them. */
    val activeOneTimePurchases: Flow<List<MonopolyPurchase>>

    /** The premium status set by [setPremiumStatus]; null when none is set. */
    val premiumStatusState: MutableStateFlow<Boolean?>

    /** Whether the user is premium: the status set by [setPremiumStatus], else the backend's. */
    val premiumStatus: Flow<Boolean>

    /** Queries the one-time purchases in the store again, for [activeOneTimePurchases]. */
    suspend fun refreshActiveOneTimeProducts()

    /**
     * Buys the one-time product [productId]: the store's purchase flow, then the backend's
     * verification. Answers how the flow ended, or why it failed.
     */
    suspend fun purchaseOneTimeProduct(
        activity: Activity,
        productId: String,
        trackingData: TrackingData? = null,
    ): Result<BillingFailure, MonopolyFailure>

    /** Sets the premium status over the backend's; null gives the backend's back. */
    fun setPremiumStatus(premium: Boolean?)

    interface Config {
        /** Whether purchase events go to Pico and the premium status to SpiderSense. */
        val isEnabled: Boolean
    }

    companion object : SingletonHolder<Monopoly>() {
        fun create(
            context: Context,
            oracleResponseRepository: OracleResponseRepository,
            oracleService: OracleService,
            theirs: Theirs,
            pico: Pico?,
            spiderSense: SpiderSenseApi,
            @Suppress("UNUSED_PARAMETER") secretMenu: SecretMenu?,
            config: Config,
        ): Monopoly = getOrCreate {
            val availableProducts = MutableStateFlow(AvailableProducts())
            MonopolyImpl(
                context = context,
                userInfoFlow = oracleResponseRepository.notNullCachedResponse().map { UserInfo.fromUser(it.me) },
                availableProductsFlow = availableProducts,
                purchaseVerifier = OraclePurchaseVerifier(oracleService, oracleResponseRepository, availableProducts),
                firebaseAnalytics = theirs.analytics,
                pico = pico,
                billingClientWrapper = BillingClientWrapperImpl(context.applicationContext),
                dispatcherProvider = DispatcherProvider.create(),
                repository = PendingVerificationStore(context),
                spiderSense = spiderSense,
                shouldTrackPurchaseEvents = config.isEnabled,
                shouldProvidePremiumStatusToSpiderSense = config.isEnabled,
            )
        }
    }
}
