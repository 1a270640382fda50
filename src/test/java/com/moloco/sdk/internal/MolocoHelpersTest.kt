/*
 * Checks small helpers: auction-price macro substitution, hex formatting of bytes, and the
 * click-override factory.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.internal.publisher.nativead.substituteAuctionPrice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class MolocoHelpersTest {
    @Test
    fun auctionPriceMacroIsFilledEverywhereOrRemoved() {
        // Every occurrence of the macro is replaced, and a null price replaces it with nothing.
        assertEquals("p=1.5&q=1.5", "p=\${AUCTION_PRICE}&q=\${AUCTION_PRICE}".substituteAuctionPrice(1.5f))
        assertEquals("p=", "p=\${AUCTION_PRICE}".substituteAuctionPrice(null))
    }

    @Test
    fun bytesPrintAsUpperCaseHex() {
        // Each byte gives two upper-case digits; -1 is 0xFF in two's complement.
        assertEquals("00FF7F", byteArrayOf(0, -1, 127).toHex())
    }

    @Test
    fun onlyAPartlyClickableAreaOverridesClicks() {
        assertNull(OverrideVastContainerOnClick(true))
        // false yields the same instance on each call, while true yields null.
        assertSame(OverrideVastContainerOnClick(false), OverrideVastContainerOnClick(false))
    }
}
