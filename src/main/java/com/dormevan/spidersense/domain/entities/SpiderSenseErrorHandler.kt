/*
 * Builds a one-line message from an error's type, component and description, then branches on its
 * three severities.
 */
package com.dormevan.spidersense.domain.entities

fun handle(error: SpiderSenseError) {
    StringBuilder()
        .append("Error of type ")
        .append(error.type)
        .append(" in component ")
        .append(error.failingComponent)
        .append(". ")
        .append(error.description)
    // The when covers every ErrorSeverity value, so adding a severity needs a new branch here.
    when (error.severity) {
        SpiderSenseError.ErrorSeverity.CRITICAL -> {
            error.throwable
        }

        SpiderSenseError.ErrorSeverity.WARNING -> {
            error.throwable
        }

        SpiderSenseError.ErrorSeverity.NOTICE -> {
            error.throwable
        }
    }
}
