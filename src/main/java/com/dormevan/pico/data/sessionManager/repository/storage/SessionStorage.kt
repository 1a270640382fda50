package com.dormevan.pico.data.sessionManager.repository.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.dormevan.pico.domain.sessionManager.internal.entities.StoredSessionData

/**
 * The last session, kept in the app's preferences ("pico_session") so that the next execution
 * can report it when it was not reported as ended.
 */
internal class SessionStorage(private val preferences: SharedPreferences) {

    /** Keeps [sessionId] as the running session, with no duration yet. */
    fun startSession(sessionId: String) = preferences.edit(commit = true) {
        putString(KEY_ID, sessionId)
        putFloat(KEY_DURATION, 0f)
        putBoolean(KEY_LOGGED, false)
    }

    /** The last session, or null when there has been none. */
    fun getStoredSession(): StoredSessionData? = preferences.getString(KEY_ID, null)?.let {
        StoredSessionData(
            sessionId = it,
            durationInSeconds = preferences.getFloat(KEY_DURATION, 0f).toDouble(),
            hasBeenLogged = preferences.getBoolean(KEY_LOGGED, true),
        )
    }

    fun saveDuration(durationInSeconds: Double) = preferences.edit(commit = true) {
        putFloat(KEY_DURATION, durationInSeconds.toFloat())
    }

    /** Marks the last session as reported. */
    fun endSession() = preferences.edit(commit = true) { putBoolean(KEY_LOGGED, true) }

    companion object {
        private const val KEY_ID = "session_id"
        private const val KEY_DURATION = "duration_in_seconds"
        private const val KEY_LOGGED = "has_been_logged"

        fun create(context: Context) =
            SessionStorage(context.getSharedPreferences("pico_session", Context.MODE_PRIVATE))
    }
}
