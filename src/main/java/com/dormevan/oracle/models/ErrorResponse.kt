package com.dormevan.oracle.models

import com.squareup.moshi.Json

/**
 * The body of an answer outside 2xx.
 *
 * @property errorCode the backend's own code of the error (e.g. 820 for a refused gift code)
 * @property errorMessage a description of the error
 * @property isAppError whether the request itself was at fault rather than the backend
 */
data class ErrorResponse(
    @Json(name = "error_code") val errorCode: Int? = null,
    @Json(name = "message") val errorMessage: String? = null,
    @Json(name = "is_app_error") val isAppError: Boolean? = null,
)
