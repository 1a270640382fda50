package com.dormevan.oracle.models

/**
 * A request object that can be used to execute an HTTP request in the scope of the Oracle SDK.
 *
 * @param endpoint The endpoint of the request.
 * @param method The HTTP method.
 * @param queryParameters The query parameters represented by key-value pairs.
 * @param headers The headers represented by key-value pairs.
 * @param body The body of the request (nullable).
 */
public data class OracleRequest<BodyT>(
    val endpoint: String,
    val method: OracleHttpRequestMethod,
    val queryParameters: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val body: BodyT? = null
)
