/*
 * Binds a tag to its styling and optional click handler.
 */
package com.dormevan.android.ui

data class StringAnnotation(
    val tag: String,
    val transformation: StringTransformation,
)
