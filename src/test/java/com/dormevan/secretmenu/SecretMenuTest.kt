/*
 * Drives the secret menu's gesture entry point through Robolectric: the menu is set to open after
 * four fingers are held for 100 ms, a plain activity is built so its window holds the overlay
 * view, and synthetic multi-touch events are dispatched to that overlay. A long enough hold must
 * start SecretMenuActivity with its navigation at the main menu fragment; lifting a finger early
 * or using three fingers must start nothing. waitForTheDelay sleeps and then idles the main
 * looper, so work posted for the delay runs before the started activities are checked.
 */
package com.dormevan.secretmenu

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.ui.SecretMenuActivity
import kotlin.time.Duration.Companion.milliseconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecretMenuTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun overlayOfNewActivity(): View {
        val menu = SecretMenu.getInstance(
            object : SecretMenu.ConfigProvider {
                override val gestures = SecretMenu.ConfigProvider.FloatingButtonConfig(isPinnedByDefault = false)
            },
            app,
            null,
        )
        menu.registerPlacement(SecretMenu.Audience.PUBLIC, MenuItemResult.ActionResult("Hello") {
            MenuItemResult.ActionResult.ActionType.NOTHING
        })
        menu.setEntryPoint(
            SecretMenu.Placement.InApplication(app, SecretMenu.Placement.Gestures(fingersCount = 4, delay = 100.milliseconds)),
        )
        // The overlay is looked up in the new activity's decor view; the !! fails the test if it
        // isn't there.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return activity.window.decorView.findViewById<View>(R.id.secret_menu_invisible_overlay)!!
    }

    /** Puts down fingers one after the other until [fingers] touch the screen. */
    private fun View.press(fingers: Int) {
        for (count in 1..fingers) {
            // The first finger is a plain DOWN; each later one is POINTER_DOWN with the new
            // pointer's index packed into the action, so the fourth finger carries index 3 shifted
            // by ACTION_POINTER_INDEX_SHIFT.
            val action = if (count == 1) MotionEvent.ACTION_DOWN
            else MotionEvent.ACTION_POINTER_DOWN or ((count - 1) shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
            dispatchTouchEvent(event(action, count))
        }
    }

    private fun event(action: Int, pointers: Int): MotionEvent {
        // Pointer ids run from 0, and each finger sits 50 px right of the previous one at y 300,
        // so no two pointers share a spot.
        val properties = Array(pointers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(pointers) { MotionEvent.PointerCoords().apply { x = 100f + 50 * it; y = 300f } }
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now; the trailing arguments are meta and button state,
        // x and y precision of 1, then device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    private fun waitForTheDelay() {
        // Sleeps well past the 100 ms delay, then idles the main looper so anything due on it runs
        // before the check.
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFourFingerHoldOpensTheMenuScreen() {
        overlayOfNewActivity().press(4)
        waitForTheDelay()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SecretMenuActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(SecretMenuActivity::class.java, intent).setup().use { controller ->
            val host = controller.get().supportFragmentManager
                .findFragmentById(R.id.nav_host_fragment_secret_menu_lib) as NavHostFragment
            assertEquals(R.id.secretMenuFragment, host.navController.currentDestination?.id)
        }
    }

    @Test
    fun liftingAFingerBeforeTheDelayOrUsingTooFewOpensNothing() {
        val overlay = overlayOfNewActivity()
        overlay.press(4)
        // Lifts the fourth finger, pointer index 3, while four are down, then the last one, all
        // before any idle, so the hold ends inside the delay.
        overlay.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (3 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4))
        overlay.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1))
        // Three fingers held past the delay are one fewer than the four required.
        overlay.press(3)
        waitForTheDelay()

        // Neither sequence started any activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
