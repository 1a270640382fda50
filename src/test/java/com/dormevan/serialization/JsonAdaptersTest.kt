/*
 * Checks the JSON adapters for java.time values, Locale and plain numbers. Each test pins the
 * exact text written for a sample value, then reads written text back through the same adapter and
 * compares it with the input.
 */
package com.dormevan.serialization

import com.dormevan.serialization.json.adapters.LocalDateJsonAdapter
import com.dormevan.serialization.json.adapters.LocalDateTimeJsonAdapter
import com.dormevan.serialization.json.adapters.LocalTimeJsonAdapter
import com.dormevan.serialization.json.adapters.LocaleJsonAdapter
import com.dormevan.serialization.json.adapters.bsNumberSerializationAdapter
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonAdaptersTest {
    @Test
    fun javaTimeAndLocaleAdaptersWriteNumbersAndTagsAndReadThemBack() {
        val date = LocalDateJsonAdapter()
        // 1970-01-02 is one day after 1970-01-01, and the expected text is a bare JSON number, 1,
        // not a quoted string.
        assertEquals("1", date.toJson(LocalDate.of(1970, 1, 2)))
        // A leap day round-trips, so reading accepts what writing produced for 29 February.
        assertEquals(LocalDate.of(2024, 2, 29), date.fromJson(date.toJson(LocalDate.of(2024, 2, 29))))

        val dateTime = LocalDateTimeJsonAdapter()
        // One minute past midnight on 1970-01-01 is written as 60, which matches a count of
        // seconds.
        assertEquals("60", dateTime.toJson(LocalDateTime.of(1970, 1, 1, 0, 1)))
        val noon = LocalDateTime.of(2023, 5, 6, 12, 0, 30)
        assertEquals(noon, dateTime.fromJson(dateTime.toJson(noon)))

        val time = LocalTimeJsonAdapter()
        assertEquals("283686884868100", time.toJson(LocalTime.of(1, 2, 3, 4)))
        // The 999_999_999 nanosecond part makes the round trip fail if any sub-second precision is
        // lost.
        val late = LocalTime.of(23, 59, 58, 999_999_999)
        assertEquals(late, time.fromJson(time.toJson(late)))

        val locale = LocaleJsonAdapter()
        // A Locale is written as a quoted language tag that keeps the script subtag.
        assertEquals("\"zh-Hant-TW\"", locale.toJson(Locale.forLanguageTag("zh-Hant-TW")))
        assertEquals(Locale.forLanguageTag("pt-BR"), locale.fromJson("\"pt-BR\""))

        // The JSON literal null maps to a null value in both directions.
        assertNull(date.fromJson("null"))
        assertEquals("null", locale.toJson(null))
    }

    @Test
    fun numbersWithoutFractionAreWrittenAsIntegers() {
        assertEquals("4", bsNumberSerializationAdapter.toJson(4.0))
        assertEquals("4.5", bsNumberSerializationAdapter.toJson(4.5))
        // 1.0E10 is above Int.MAX_VALUE, so this round trip checks that the integer form written
        // for it is read back as the same double.
        assertEquals(1.0E10, bsNumberSerializationAdapter.fromJson(bsNumberSerializationAdapter.toJson(1.0E10)))
    }
}
