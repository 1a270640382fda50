/*
 * Provides the play/pause control for VAST video playback. defaultPlaybackControl adapts the
 * five-argument control signature to the simpler PlaybackControlUI by deciding what a tap does:
 * replay once playback has finished, otherwise toggle the play state. The UI lambda only draws the
 * control and forwards taps, so swapping it for another keeps that click logic.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress

/**
 * The first parameter is a BoxScope rather than a Modifier, so implementations can align their
 * content inside the enclosing Box.
 */
internal typealias PlaybackControlUI = @Composable (
    modifier: BoxScope,
    isPlaying: Boolean,
    onPlayButtonClick: () -> Unit
) -> Unit

internal val DefaultPlaybackControlTextUI: PlaybackControlUI = { boxScope: BoxScope, isPlaying: Boolean, onPlayButtonClick: () -> Unit ->
    with(boxScope) {
        // The label reads "Pause button" while playing and "Play button" otherwise, and tapping it
        // calls the supplied handler.
        Text(
            "${if (isPlaying) "Pause" else "Play"} button",
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .clickable {
                        onPlayButtonClick()
                    }
                    .padding(5.dp),
            style = TextStyle(color = Color.White),
        )
    }
}

@Composable
fun defaultPlaybackControl(
    content: PlaybackControlUI = DefaultPlaybackControlTextUI
): @Composable (
    modifier: BoxScope,
    isPlaying: Boolean,
    playbackProgress: PlaybackProgress?,
    requestPlayState: (Boolean) -> Unit,
    requestReplay: () -> Unit,
) -> Unit {
    return { boxScope: BoxScope, isPlaying: Boolean, playbackProgress: PlaybackProgress?, requestPlayState: (Boolean) -> Unit, requestReplay: () -> Unit ->

        val onPlayButtonClick =
            remember(playbackProgress, requestReplay, requestPlayState, isPlaying) {
                {
                    // Example: at PlaybackProgress.Finished a tap replays; otherwise, while
                    // playing it requests false (pause), and while paused it requests true.
                    if (playbackProgress is PlaybackProgress.Finished) {
                        requestReplay()
                    } else {
                        requestPlayState(!isPlaying)
                    }
                }
            }

        content(boxScope, isPlaying, onPlayButtonClick)
    }
}
