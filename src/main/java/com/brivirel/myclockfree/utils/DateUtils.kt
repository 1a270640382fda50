/*
 * Formats a Date with a DateFormat supplied by the caller.
 */
package com.brivirel.myclockfree.utils

import java.text.DateFormat
import java.util.Date

fun Date.formatDate(dateFormat: DateFormat): String {
    return dateFormat.format(this)
}
