/*
 * HTTP verbs for requests; @Keep shields the constants from code shrinking.
 */
package com.dormevan.oracle.models

import androidx.annotation.Keep

@Keep
enum class OracleHttpRequestMethod {
    GET,
    PUT,
    DELETE,
    POST
}
