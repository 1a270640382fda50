/*
 * Feeds JSON text to BidResponseParser and checks the decoded bid and its player settings. It also
 * checks that malformed input comes back as a Result.Failure instead of being thrown.
 */
package com.moloco.sdk.internal.ortb

import androidx.compose.ui.graphics.Color
import com.moloco.sdk.internal.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BidResponseParserTest {
    @Test
    fun bidResponseIsDecodedWithItsPlayerSettingsAndBadJsonIsAFailure() = runBlocking {
        val json = """{"seatbid":[{"bid":[{"adm":"<ad/>","unknown":1,"ext":{"player":{
            "replay":{"padding":4,"horizontal_alignment":"RIGHT","vertical_alignment":"TOP","foreground_color":"#FF0000"},
            "auto_store":{"enabled":true}}}}]}]}"""
        // The unknown field in the bid is ignored rather than failing the decode.
        val bid = (BidResponseParser()(json) as Result.Success).value.seatbid.single().bid.single()
        assertEquals("<ad/>", bid.adm)
        val player = bid.ext!!.player!!
        val replay = player.replay!!
        // padding is decoded as an unsigned integer, #FF0000 as the red colour, and the absent
        // background stays null.
        assertEquals(4u, replay.padding)
        assertEquals(Color.Red, replay.foregroundColor)
        assertNull(replay.backgroundColor)
        // auto_store enabled is exposed as onSkip.
        assertTrue(player.autoStore!!.onSkip)

        assertTrue(BidResponseParser()("{") is Result.Failure)
        // A colour string that cannot be parsed fails the whole response.
        assertTrue(BidResponseParser()(json.replace("#FF0000", "not a colour")) is Result.Failure)
    }
}
