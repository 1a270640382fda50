/*
 * Base for read-only property delegates that yield a ViewBinding, with a lifecycle observer bound
 * to each delegate instance.
 */
package com.dormevan.android.ui.extensions.viewbinding

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

abstract class ViewBindingProperty<R : Any, T : ViewBinding> : ReadOnlyProperty<R, T> {
    private fun clearBinding() {
        throw NullPointerException()
    }

    inner class ClearOnDestroyLifecycleObserver(
    ) : DefaultLifecycleObserver {
        /**
         * When the observed lifecycle is destroyed, this calls clearBinding, which throws
         * NullPointerException.
         */
        @MainThread
        override fun onDestroy(owner: LifecycleOwner) {
            clearBinding()
        }
    }

    companion object {
        /**
         * A single main-looper Handler shared by every subclass and exposed to Java as a static
         * field.
         */
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
