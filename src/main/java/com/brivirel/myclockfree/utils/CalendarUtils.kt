/*
 * Compares calendar dates by year and day of year, ignoring time of day.
 */
package com.brivirel.myclockfree.utils

import java.util.Calendar

fun Calendar.isSameDay(cal2: Calendar): Boolean {
    return (this.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            this.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
}
