/*
 * Pairs a weakly held state flow with the default it shows for null.
 */
package com.dormevan.storage

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.MutableStateFlow

data class _FlowWeakRefAndDefaultValue(var flowWeakRef: WeakReference<out MutableStateFlow<*>>, var defaultValue: Any?)
