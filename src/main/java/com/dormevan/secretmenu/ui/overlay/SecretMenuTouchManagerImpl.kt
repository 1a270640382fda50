/*
 * Detects a held multi-finger touch and reports it to the listener after a delay. Each event picks
 * the developer or normal settings from the flag's current value. Putting down the required finger
 * count starts a coroutine timer, while lifting a finger or ending or cancelling the gesture
 * cancels it. Only one timer job is kept.
 */
package com.dormevan.secretmenu.ui.overlay

import android.view.MotionEvent
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.secretmenu.ui.SecretMenuLauncher.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class SecretMenuTouchManagerImpl(
    private val developmentDeviceFlow: StateFlow<Boolean>,
    private val installerConfig: Config,
    private val listener: SecretMenuListener,
    dispatcherProvider: DispatcherProvider,
) : SecretMenuTouchManager {
    private var timerJob: Job? = null

    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.unconfinedDispatcher())

    override fun onTouchEvent(event: MotionEvent) {
        // Read on every event, so a flag change applies to the next touch without recreating this
        // object.
        val requiredPointerCount = if (developmentDeviceFlow.value) {
            installerConfig.developer.fingersCount
        } else {
            installerConfig.normal.fingersCount
        }

        when {
            // With a count of 3, the third finger down gives pointerCount 3 and starts the timer,
            // while a fourth finger matches no branch.
            event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_DOWN &&
                    event.pointerCount == requiredPointerCount -> {
                startTimer()
            }

            event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_UP -> {
                cancelTimer()
            }

            event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP ||
                    event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_CANCEL -> {
                cancelTimer()
            }
        }
    }

    private fun notifyListener() {
        listener.onActivated()
    }

    private fun cancelTimer() {
        timerJob?.cancel()
    }

    private fun handleTimerExpired() {
        notifyListener()
    }

    private fun startTimer() {
        val duration = if (developmentDeviceFlow.value) {
            installerConfig.developer.delay
        } else {
            installerConfig.normal.delay
        }.toLong()
        // Cancel the previous job first so that only the newest timer can fire.
        timerJob?.cancel()
        // Dispatchers.Default overrides the scope's unconfined dispatcher, so onActivated runs on
        // a background thread.
        timerJob = scope.launch(Dispatchers.Default) {
            delay(duration)
            handleTimerExpired()
        }
    }
}
