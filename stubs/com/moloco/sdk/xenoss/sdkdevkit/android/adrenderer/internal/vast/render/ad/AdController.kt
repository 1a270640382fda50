// Stand-in for the Moloco SDK dev kit's VAST ad controller (the SDK is not served). Like the other
// ad stand-ins it plays no ad: show() reports an Error event.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Events of a VAST ad's playback. */
enum class AdControllerEvent { Complete, Skip, Error }

/** The VAST event trackers' state. */
class AdVastTrackerState

class AdController(
    val vastAd: String,
    val externalLinkHandler: ExternalLinkHandler,
    val context: Context,
    val customUserEventBuilderService: CustomUserEventBuilderService,
    val startMuted: Boolean,
    val canSkip: Boolean,
    val skipAfterSeconds: Int,
    val showEndCard: Boolean,
    val openStoreOnSkip: Boolean,
    val openStoreAfterSeconds: Int,
) {
    private val events = MutableSharedFlow<AdControllerEvent>(replay = 1)

    val event: SharedFlow<AdControllerEvent> = events

    fun show() {
        events.tryEmit(AdControllerEvent.Error)
    }

    fun destroy() = Unit
}
