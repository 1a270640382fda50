/*
 * Checks WeatherFeedLoader.interpolateHours: from 12:00 at 10 °F to 15:00 at 16 °F, it yields
 * 13:00 at 12 and 14:00 at 14, a third of the rise each, and then the fed next hour itself, the
 * only original entry. From 14:30 it yields only that same next object.
 */
package com.brivirel.weather.data.weather

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class HourGapTest {

    private fun hour(seconds: Long, tempF: Double) =
        HourWeather.HourWeatherBuilder().setTimestampSeconds(seconds).setTemp(tempF).setFeelsLike(tempF - 2).setHumidity(40.0).build()

    @Test
    fun hoursBetweenTwoFedHoursStepUpToTheNextValue() {
        val next = hour(15 * 3600L, 16.0)

        val filled = WeatherFeedLoader.interpolateHours(hour(12 * 3600L, 10.0), next)

        assertEquals(listOf(13 * 3600L, 14 * 3600L, 15 * 3600L), filled.map { it.timestampSeconds })
        assertEquals(listOf(12.0, 14.0, 16.0), filled.map { it.tempF })
        assertEquals(listOf(10.0, 12.0, 14.0), filled.map { it.feelsLikeF })
        assertEquals(listOf(false, false, true), filled.map { it.original })
        assertEquals(40.0, filled[0].humidityPercent, 0.0)
        assertSame(next, WeatherFeedLoader.interpolateHours(hour(14 * 3600L + 1800, 1.0), next).single())
    }
}
