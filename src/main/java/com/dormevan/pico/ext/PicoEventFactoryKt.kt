/*
 * Builds analytics events of kind "UserAction" as extension factories on PicoEvent's companion,
 * plus a track shortcut on Pico. Each public factory fills a fresh ErrorInfo with its own keys,
 * merges additionalInfo into it where it builds one, and passes the result to createUserAction.
 * That helper nests the payload under "action_info" beside an "action_kind" string and calls
 * create with "UserAction". So every event here shares one envelope and differs only in kind and
 * payload. Nothing is kept between calls; each call builds new ErrorInfo objects.
 */
package com.dormevan.pico.ext

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.core.serialization.SerializationHelpers
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent

/**
 * Pico Event for app start
 */
public fun PicoEvent.Companion.appStarted(
    additionalInfo: ErrorInfo
): PicoEvent {
    // Unlike the other lifecycle factories, additionalInfo has no default here, so callers must
    // pass one, even an empty ErrorInfo(). It becomes the payload as is, with no extra keys added.
    return createUserAction(
        actionKind = "app_started",
        info = additionalInfo
    )
}

/**
 * Pico Event for completed setup
 */
public fun PicoEvent.Companion.setupCompleted(
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    return createUserAction(
        actionKind = "setup_completed",
        info = additionalInfo
    )
}

/**
 * Pico Event for failed setup
 * @param errorType internal mapped error type
 * @param errorMessage the error message
 * @param additionalInfo additional information
 */
public fun PicoEvent.Companion.setupFailed(
    errorType: ErrorCode,
    errorMessage: String? = null,
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    // The error fields go into a fresh ErrorInfo, and additionalInfo is only combined in through
    // merge below.
    val info = ErrorInfo().apply {
        putString("errorCode", errorType.code)

        // A null message leaves out the "errorMessage" key entirely rather than storing a null, so
        // in that case the payload carries just "errorCode".
        errorMessage?.let {
            putString("errorMessage", it)
        }
    }

    return createUserAction(
        actionKind = "setup_failed",
        info = info.merge(additionalInfo)
    )
}

/**
 * Pico Event for started setup
 */
public fun PicoEvent.Companion.setupStarted(
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    return createUserAction(
        actionKind = "setup_started",
        info = additionalInfo
    )
}

/**
 * Pico Event for general custom user action eg. "boost_product_selected"
 */
internal fun PicoEvent.Companion.createUserAction(
    actionKind: String,
    info: ErrorInfo
): PicoEvent {
    // The outer object holds exactly two keys: the kind string, and the caller's info nested as
    // "action_info". For track("boost_product_selected") with no info, this gives action_kind
    // "boost_product_selected" and an empty ErrorInfo under action_info.
    val serialized = ErrorInfo().apply {
        putString("action_kind", actionKind)
        putObject("action_info", info)
    }

    // The event type is "UserAction" for everything built through this helper, and the specific
    // kind lives only in the payload.
    return create("UserAction", serialized)
}

/**
 * Pico Event for initiated purchase
 */
public fun PicoEvent.Companion.purchaseInitiated(
    productId: String,
    trigger: String,
    isFirstPaywall: Boolean,
    planId: String? = null,
    features: Set<String> = setOf(),
    secondaryApps: Set<String> = setOf(),
    activePlanIds: Set<String> = setOf(),
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    // The four purchase factories build the same payload and differ only in actionKind and, for
    // purchaseCompleted, the extra "purchase_token" key. Keeping their key sets alike needs the
    // same edit in each of them.
    val serialized = ErrorInfo().apply {
        putString("product_id", productId)
        putString("trigger", trigger)
        putBoolean("is_first_paywall", isFirstPaywall)
        // planId is optional, and when it is null no "plan_id" key is written, so readers of the
        // payload see it as absent rather than null.
        planId?.let {
            putString("plan_id", it)
        }

        // The three sets go in through SerializationHelpers.putCollection under their snake_case
        // keys. With the defaults, these are empty sets.
        SerializationHelpers.putCollection(root = this, key = "features", items = features)
        SerializationHelpers.putCollection(root = this, key = "secondary_apps", items = secondaryApps)
        SerializationHelpers.putCollection(root = this, key = "active_plan_ids", items = activePlanIds)
    }
    return createUserAction(actionKind = "purchase_initiated", info = serialized.merge(additionalInfo))
}

/**
 * Pico Event for completed purchase
 */
public fun PicoEvent.Companion.purchaseCompleted(
    productId: String,
    purchaseToken: String,
    trigger: String,
    isFirstPaywall: Boolean,
    planId: String? = null,
    features: Set<String> = setOf(),
    secondaryApps: Set<String> = setOf(),
    activePlanIds: Set<String> = setOf(),
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    val serialized = ErrorInfo().apply {
        putString("product_id", productId)
        // purchase_token is the only key here that the other purchase factories do not write.
        putString("purchase_token", purchaseToken)
        putString("trigger", trigger)
        putBoolean("is_first_paywall", isFirstPaywall)
        planId?.let {
            putString("plan_id", it)
        }
        SerializationHelpers.putCollection(root = this, key = "features", items = features)
        SerializationHelpers.putCollection(root = this, key = "secondary_apps", items = secondaryApps)
        SerializationHelpers.putCollection(root = this, key = "active_plan_ids", items = activePlanIds)
    }

    return createUserAction(actionKind = "purchase_completed", info = serialized.merge(additionalInfo))
}

/**
 * Pico Event for canceled purchase
 */
public fun PicoEvent.Companion.purchaseCanceled(
    productId: String,
    trigger: String,
    isFirstPaywall: Boolean,
    planId: String? = null,
    features: Set<String> = setOf(),
    secondaryApps: Set<String> = setOf(),
    activePlanIds: Set<String> = setOf(),
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    val serialized = ErrorInfo().apply {
        putString("product_id", productId)
        putString("trigger", trigger)
        putBoolean("is_first_paywall", isFirstPaywall)
        planId?.let {
            putString("plan_id", it)
        }
        SerializationHelpers.putCollection(root = this, key = "features", items = features)
        SerializationHelpers.putCollection(root = this, key = "secondary_apps", items = secondaryApps)
        SerializationHelpers.putCollection(root = this, key = "active_plan_ids", items = activePlanIds)
    }
    return createUserAction(actionKind = "purchase_canceled", info = serialized.merge(additionalInfo))
}

/**
 * Pico Event for failed purchase
 */
public fun PicoEvent.Companion.purchaseFailed(
    productId: String,
    trigger: String,
    isFirstPaywall: Boolean,
    planId: String? = null,
    features: Set<String> = setOf(),
    secondaryApps: Set<String> = setOf(),
    activePlanIds: Set<String> = setOf(),
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent {
    val serialized = ErrorInfo().apply {
        putString("product_id", productId)
        putString("trigger", trigger)
        putBoolean("is_first_paywall", isFirstPaywall)
        planId?.let {
            putString("plan_id", it)
        }
        SerializationHelpers.putCollection(root = this, key = "features", items = features)
        SerializationHelpers.putCollection(root = this, key = "secondary_apps", items = secondaryApps)
        SerializationHelpers.putCollection(root = this, key = "active_plan_ids", items = activePlanIds)
    }

    return createUserAction(
        actionKind = "purchase_failed",
        info = serialized.merge(additionalInfo)
    )
}

/**
 * Simple API to track UserActions on Pico.
 * @param actionKind string specifying the user action
 */
public fun Pico.track(actionKind: String, info: ErrorInfo = ErrorInfo()) {
    // The event is built through the internal createUserAction, so callers outside the module can
    // send any action kind without access to that helper. The event is then handed to this Pico
    // instance's trackEvent.
    trackEvent(PicoEvent.createUserAction(actionKind, info))
}
