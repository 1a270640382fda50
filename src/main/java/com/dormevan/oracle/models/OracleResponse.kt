package com.dormevan.oracle.models

import com.squareup.moshi.Json

/**
 * What the backend answers about this app and its user: the app's [settings] and the user's state
 * ([me]).
 *
 * @property rawBody the JSON text the response was read from; other readers (such as the remote
 * settings of the app) take their own objects from it. Not part of the JSON itself, but part of
 * what makes two responses equal.
 */
data class OracleResponse(
    @Json(name = "settings") val settings: Settings = Settings(),
    @Json(name = "me") val me: User = User(),
    @Transient var rawBody: String? = null,
)
