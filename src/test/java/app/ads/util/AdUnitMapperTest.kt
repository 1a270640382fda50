/*
 * Checks that AdUnitMapper.toAdFormat maps each IronSource ad unit to the format with the same
 * enum name, and that NullChecks answers false for null, throws only when asked to, and falls back
 * to the second value.
 */
package app.ads.util

import com.ironsource.mediationsdk.IronSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdUnitMapperTest {
    @Test
    fun everyAdUnitMapsToTheAdFormatOfTheSameName() {
        IronSource.AD_UNIT.values().forEach { assertEquals(it.name, AdUnitMapper.toAdFormat(it).name) }
    }

    @Test
    fun nullChecksLogAndAnswerFalseUnlessAskedToThrow() {
        assertFalse(NullChecks.checkNotNull(null, "missing"))
        assertThrows(NullPointerException::class.java) { NullChecks.checkNotNullOrLog(null, "missing", true) }
        assertEquals("fallback", NullChecks.firstNonNull(null, "fallback"))
    }
}
