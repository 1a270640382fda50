// Stand-in for the Moloco SDK dev kit's VAST render types (the SDK is not served): the parts the
// VAST state classes hold, and the playback progress the play control reads.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

/** The video part of a VAST ad. */
class Linear

/** The companion (end card) part of a VAST ad. */
class Companion

/** How far the video has played. */
sealed class PlaybackProgress {
    object Finished : PlaybackProgress()
}
