/*
 * Keeps one vendor's user identifier: it is loaded from prefs, fetched over HTTP or set directly,
 * and exposed as an HTTP parameter while the vendor is enabled by privacy settings. SDK state
 * changes and the interval timer both lead into refreshIdentifier. That method skips the request
 * when the cached value is fresh and its params hash matches, and otherwise stamps and sends a
 * request. Background periods defer refreshes through refreshWhenGoesToForeground until
 * onApplicationInForeground posts one. A direct value switches mode to DIRECT, while an empty
 * direct value returns to MANAGED and refetches.
 */
package com.renlarix.sdk.identity

import com.renlarix.sdk.logDebug
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.concurrency.globalHandler
import com.renlarix.sdk.crypto.Crypto
import com.renlarix.sdk.exception.BaseError
import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.exception.ErrorResult
import com.renlarix.sdk.exception.ExceptionHandlingStrategy
import com.renlarix.sdk.exception.SuccessResult
import com.renlarix.sdk.internal.IntervalTaskRunner
import com.renlarix.sdk.network.client.HttpError
import com.renlarix.sdk.privacy.PrivacyCenter
import com.renlarix.sdk.rx.Flow

abstract class BaseProvider :
    ExtendedUserIdProvider,
    ApplicationLifecycle {
    /**
     * Built lazily, so the abstract refreshTimerDelayMillis is read after the subclass is
     * initialised; each timer run calls refreshIdentifier.
     */
    val taskRunner by lazy {
        IntervalTaskRunner(
            context,
            refreshTimerDelayMillis,
            false,
            FunctionTaskListener(::refreshIdentifier)
        ).apply {
            setRunInBackground(false)
        }
    }

    override var mode: ExtendedUserIdProviderMode = ExtendedUserIdProviderMode.MANAGED
        set(value) {
            logDebug(this, "Change $TAG Provider Mode from $field to $value")
            field = value
        }

    /**
     * The stored value is kept while the vendor is disabled but reads as null, so toHttpParams and
     * userIdValueOrNull hide it.
     */
    var userIdentifier: String? = null
        get() = if (isEnabled) field else null

    override val isEnabled: Boolean
        get() =
            !PrivacyCenter.isSdkLimitedToSendUserData &&
                PrivacyCenter.isVendorEnabled(this.providerType.vendorPartner)

    abstract val isAllowedToSendRequest: Boolean

    abstract val TAG: String

    abstract val refreshThresholdMillis: Long

    abstract val refreshTimerDelayMillis: Long

    abstract val freshRequestParams: List<String>

    // This name is used for HTTPS parameter who's value is identifier
    abstract val httpParamName: String
    /**
     * Time of the latest sent request; a response is applied only when its captured timestamp
     * still equals this, so an older in-flight response is dropped.
     */
    var lastRequestTimestamp: Long? = null
    var refreshWhenGoesToForeground = false
    /**
     * Hash of the params behind the current fetched identifier; empty means no known match, so
     * refreshIdentifier cannot skip the request.
     */
    var validParamsHash: String = ""
        private set

    abstract fun identifierRequestUrl(params: List<String>): String

    abstract fun apiRequestFlow(params: List<String>): Flow<Either<BaseError, String>>

    override val userIdValueOrNull: String?
        get() = userIdentifier

    // True by default
    var isInForeground: Boolean = true

    override fun onApplicationInBackground() {
        isInForeground = false
    }

    override fun onApplicationInForeground() {
        isInForeground = true
        if (!isEnabled) {
            return
        }

        // The flag is cleared before posting, so repeated foreground events queue a single
        // refresh.
        if (refreshWhenGoesToForeground) {
            refreshWhenGoesToForeground = false
            globalHandler.post { refreshIdentifier() }
        }
    }

    override fun setDirectUserIdValue(userId: String) {
        if (!isEnabled) {
            logDebug(this, "Vendor $TAG is disabled and can't be changed direct user ID to: $userId")
            return
        }
        logDebug(this, "Set direct UserId value for $TAG: $userId")

        try {
            // An empty value means leave DIRECT mode: clear memory and prefs, notify, then fetch a
            // managed identifier.
            if (userId.isEmpty()) {
                if (mode == ExtendedUserIdProviderMode.MANAGED) return // Nothing changed

                logDebug(this, "A UserId value is an empty string. Switch Provider Mode to MANAGED")
                userIdentifier = null
                mode = ExtendedUserIdProviderMode.MANAGED
                clearExtUserIdFromPrefs(this)
                onIdentifierUpdated(this)
                refreshIdentifier()
            } else {
                logDebug(this, "Apply $TAG new identifier and switch to a DIRECT Mode. New identifier: $userId")
                mode = ExtendedUserIdProviderMode.DIRECT
                // The timer is reset so periodic refreshes stop overwriting the direct value; an
                // empty hash is stored because no request params produced it.
                taskRunner.reset()
                onNewUserIdentifierReceived(ExtendedUserIdProviderMode.DIRECT, userId, "")
            }
        } catch (e: Throwable) {
            StabilityHelper.logException(this, e)
        }
    }

    override fun toHttpParams(): Map<String, String> {
        val identifier = userIdentifier ?: return emptyMap()
        return mapOf(httpParamName to identifier)
    }

    override fun handleSdkStateChanged(signals: Set<IdentifierUpdateSignal>) {
        if (!isEnabled) {
            logDebug(this, "Vendor $TAG is disabled and can't handle config change with signals: $signals")
            return
        }
        logDebug(this, "SDK config has been changed with signals: $signals, check a $TAG identifier.")

        // Cached prefs are read only when nothing is in memory, so a newer in-memory value is
        // never replaced by the stored one.
        if (userIdentifier == null) {
            loadExtUserIdFromPrefs(this)?.let { (userIdentifierMode, identifier, cachedParamsHash) ->
                mode = userIdentifierMode
                validParamsHash = cachedParamsHash
                logDebug(this, "$TAG identifier has been loaded: ${identifier.first()} with params hash: $validParamsHash")
                userIdentifier = identifier.first()
                onIdentifierUpdated(this)
            }
        }

        if (!isAllowedToSendRequest) {
            logDebug(this, "$TAG is not allowed to refresh identifier from server")
            return
        }

        if (!hasAtLeastOneTriggerSignal(this, signals)) {
            logDebug(this, "$TAG will not refresh identifier because requested signals are not a trigger signals. Requested signals: $signals, trigger signals: $triggerSignals")
            return
        }

        // In background the refresh is deferred, not dropped, and runs on the next
        // onApplicationInForeground.
        if (!isInForeground) {
            refreshWhenGoesToForeground = true
            return
        }

        refreshIdentifier()
    }

    private fun refreshIdentifier() {
        // Timer runs and posted calls can arrive after backgrounding; refreshIdentifier returns
        // without resetting the timer or sending anything.
        if (!isInForeground) return

        logDebug(this, "---\n$TAG requested to refresh an identifier")

        // The timer is reset before the gates, so it restarts only through the skip path or after
        // a successful response below.
        taskRunner.reset()
        if (!isAllowedToSendRequest) {
            logDebug(this, "$TAG is not allowed to send http request. Current mode is $mode.")
            return
        }

        val requestParams = freshRequestParams
        val paramsHash = getParamsSha1(requestParams)

        // A request is skipped only when the identifier is fresh and the params hash matches. A
        // fresh identifier with changed params, or an outdated one, is fetched again.
        if (!identifierIsOutdated(this, refreshThresholdMillis)) {
            if (validParamsHash.isNotEmpty() && validParamsHash == paramsHash) {
                logDebug(this, "$TAG has already valid identifier for params: $requestParams. Params hash matches and is: $validParamsHash")
                globalHandler.post { taskRunner.start() }
                return
            }
        } else {
            logDebug(this, "$TAG identifier is outdated and will be forced to refresh")
        }

        // Captured locally so the collector can compare it against lastRequestTimestamp when the
        // response arrives.
        val timestamp = System.currentTimeMillis()
        lastRequestTimestamp = timestamp

        logDebug(this, "Send $TAG Http Request")
        val requestFlow = apiRequestFlow(requestParams)
        requestFlow.collect { requestResult ->
            if (requestResult is SuccessResult) {
                val identifier = requestResult.value
                // Responses of outdated requests are ignored
                if (timestamp == lastRequestTimestamp &&
                    isAllowedToSendRequest
                ) {
                    // The inner Either carries the server outcome: an error is only logged, while
                    // a value updates the hash and stores the identifier.
                    when (identifier) {
                        is ErrorResult -> onNewUserIdentifierError(identifier.value)
                        is SuccessResult -> {
                            validParamsHash = paramsHash
                            onNewUserIdentifierReceived(
                                ExtendedUserIdProviderMode.MANAGED,
                                identifier.value,
                                paramsHash
                            )
                        }
                    }
                    // The timer restarts only in foreground; otherwise the next refresh waits for
                    // the app to return.
                    if (isInForeground) {
                        taskRunner.start()
                    } else {
                        refreshWhenGoesToForeground = true
                    }
                }
            }
        }
    }

    private fun getParamsSha1(params: List<String>): String {
        // Params are joined with "&", so ["a","b"] hashes "a&b"; if sha1 returns null the raw
        // joined string is used as the hash.
        val paramsString = params.joinToString(separator = "&")
        return Crypto.sha1(paramsString) ?: paramsString
    }

    private fun onNewUserIdentifierReceived(
        mode: ExtendedUserIdProviderMode,
        userIdentifier: String,
        paramsHash: String?
    ) {
        // The strategy is fixed here, so every caught exception is logged.
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            logDebug(this, "Received new $TAG identifier in mode $mode. Identifier value: $userIdentifier")
            // The memory value is set before notifying, so listeners reading userIdentifier see
            // the new value; persisting comes last.
            this.userIdentifier = userIdentifier
            onIdentifierUpdated(this)
            storeExtUserIdInPrefs(this, mode, userIdentifier, paramsHash)
        } catch (e: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }

    private fun onNewUserIdentifierError(error: BaseError) {
        // Errors only produce log entries; the identifier and timer are left unchanged.
        // ConnectionError is matched before the general HttpError branch so its status code is
        // logged.
        when (error) {
            is HttpError.ConnectionError -> {
                logDebug(this, "Can't update $TAG identifier due to network error with status code ${error.statusCode} and message: ${error.message}")
            }
            is HttpError -> {
                logDebug(this, "Can't update $TAG identifier due to network error: ${error.message}")
            }
            else -> {
                logDebug(this, "Can't update $TAG identifier due to error: ${error.message}")
            }
        }
    }
}
