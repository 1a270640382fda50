/*
 * Formats raw values through MeasureUnit and compares the resulting text.
 */
package com.brivirel.weather.data.unit

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeasureUnitTest {

    @Test
    fun convertsFromTheBaseUnits() {
        // The expected strings fit Fahrenheit, hectopascal and km/h as the raw units. (70 − 32) ×
        // 5/9 ≈ 21.1 gives 21, 1013 hPa ≈ 759.8 mmHg gives 760, and 100 km/h ÷ 1.852 ≈ 54 knots.
        assertEquals(listOf("21", "760", "29.92", "54", "62", "5", "0"), listOf(
            MeasureUnit.CELSIUS.format(70.0), MeasureUnit.MM_OF_MERCURY.format(1013.0),
            MeasureUnit.INCHES_OF_MERCURY.format(1013.25), MeasureUnit.KNOTS.format(100.0),
            MeasureUnit.MILES_PER_HOUR.format(100.0), MeasureUnit.BEAUFORT.format(30.0), MeasureUnit.BEAUFORT.format(1.0)))
        assertEquals(listOf("?", "-"), listOf(MeasureUnit.FAHRENHEIT.format(Double.NaN), MeasureUnit.BEAUFORT.format(Double.NaN)))
        assertEquals(MeasureUnit.KNOTS, MeasureUnit.fromOrdinal(MeasureUnit.KNOTS.ordinal))
    }
}
