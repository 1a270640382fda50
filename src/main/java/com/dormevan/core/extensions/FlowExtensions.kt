package com.dormevan.core.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.onSubscription

/**
 * The shared flow, running [action] each time a collector subscribes (after it subscribed, so
 * what the action emits reaches it).
 */
fun <T> SharedFlow<T>.onSubscriptionAction(action: suspend () -> Unit): Flow<T> =
    onSubscription { action() }
