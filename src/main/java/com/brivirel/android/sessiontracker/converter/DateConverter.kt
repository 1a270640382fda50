/*
 * Lets Room store Date columns as epoch-millisecond Longs and back, passing null through
 * unchanged.
 */
package com.brivirel.android.sessiontracker.converter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }
}
