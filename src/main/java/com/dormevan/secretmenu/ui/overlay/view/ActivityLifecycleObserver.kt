/*
 * Adapts two plain callbacks to the AndroidX lifecycle, running one when the observed owner
 * reaches its start event and the other when it is destroyed.
 */
package com.dormevan.secretmenu.ui.overlay.view

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ActivityLifecycleObserver(
    private val onStartAction: () -> Unit,
    private val onDestroyAction: () -> Unit
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        onStartAction.invoke()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onDestroyAction.invoke()
    }
}
