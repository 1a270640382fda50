/*
 * Carries the SDK's numeric response code alongside its message.
 */
package com.brivirel.consent

public class ConsentException(
    public val code: Int,
    message: String,
) : Exception(message)
