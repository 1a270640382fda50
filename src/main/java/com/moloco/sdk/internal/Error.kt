package com.moloco.sdk.internal

/**
 * Error for the SDK
 */
public class Error(
    public val description: String,
    public val failureCode: Int,
)
