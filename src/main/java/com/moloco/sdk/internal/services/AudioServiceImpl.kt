/*
 * Reports whether the music stream is muted, using an AudioManager looked up once from the
 * application context.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.media.AudioManager
import androidx.core.content.ContextCompat
import com.moloco.sdk.internal.MolocoLogger

internal class AudioServiceImpl(context: Context) : AudioService {

    /**
     * Null if the lookup throws; the error is logged instead of propagated.
     */
    val audioManager: AudioManager? = try {
        ContextCompat.getSystemService(
            context.applicationContext,
            AudioManager::class.java
        )
    } catch (e: Exception) {
        MolocoLogger.error(
            "AudioServiceImpl",
            "couldn't get ${AudioManager::class.qualifiedName} service",
            e
        )
        null
    }

    override fun isMediaVolumeOnMute(): Boolean {
        // A missing AudioManager counts as muted.
        return audioManager?.isStreamMute(AudioManager.STREAM_MUSIC) ?: true
    }
}
