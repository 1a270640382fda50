package com.mancj.slideup

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlideUpTest {

    @Test
    fun panelShowsAndHides() {
        val panel = FrameLayout(RuntimeEnvironment.getApplication())
        panel.layout(0, 0, 100, 200)
        val visibility = mutableListOf<Int>()
        val listener = object : SlideUp.Listener.Visibility {
            override fun onVisibilityChanged(v: Int) {
                visibility += v
            }
        }
        val slideUp = SlideUpBuilder(panel).withListeners(listener).withStartGravity(Gravity.BOTTOM)
            .withLoggingEnabled(true).withStartState(SlideUp.State.HIDDEN).build()
        assertFalse(slideUp.isVisible)
        assertEquals(200f, panel.translationY)

        slideUp.show()
        assertTrue(slideUp.isVisible)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, panel.translationY)

        slideUp.hide()
        assertTrue(slideUp.isVisible)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(slideUp.isVisible)
        assertEquals(200f, panel.translationY)

        slideUp.show()
        slideUp.hideImmediately()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, panel.visibility)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), visibility)
    }
}
