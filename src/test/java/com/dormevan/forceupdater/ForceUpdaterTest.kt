/*
 * Checks the force-update flow end to end. A test oracle backend publishes required and suggested
 * build numbers, and ForceUpdater reads them through the oracle repository. Any intent it starts
 * is fed into ForceUpdateActivity, whose alert dialog the tests then press. The oracle must be
 * refreshed before ForceUpdater runs, and it is stopped after every test.
 */
package com.dormevan.forceupdater

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.dormevan.android.core.utils.DeviceUtils
import com.dormevan.oracle.TestOracle
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ForceUpdaterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val oracle = TestOracle(app)
    /**
     * The app's own version code; thresholds are set relative to it, so build + 1 marks the
     * running build as too old.
     */
    private val build = DeviceUtils.getVersionCode(app).toInt()

    @After
    fun stop() = oracle.stop()

    /**
     * Returns the next activity intent the application started, or null when ForceUpdater started
     * none.
     */
    private fun check(minRequired: Int, minSuggested: Int): Intent? {
        oracle.backend.settings = JSONObject().put("min_required_build_number", minRequired).put("min_suggested_build_number", minSuggested)
        oracle.refresh()
        runBlocking { ForceUpdater.create(app, oracle.repository).checkForUpdate() }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun anOldBuildIsAskedToUpdateAndACurrentOneIsNot() {
        val activity = Robolectric.buildActivity(ForceUpdateActivity::class.java, check(build + 1, build + 1)).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // A required update shows no negative button: its text is empty or null, and takeIf turns
        // an empty text into null.
        assertNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text?.takeIf { it.isNotEmpty() })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pressing the positive button opens the store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        // Thresholds equal to the running build start nothing.
        assertNull(check(build, build))
    }

    @Test
    fun aSuggestedUpdateCanBePutOff() {
        // The required build equals the running one but the suggested build is one higher, so the
        // dialog offers a negative button to put the update off.
        Robolectric.buildActivity(ForceUpdateActivity::class.java, check(build, build + 1)).setup()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
