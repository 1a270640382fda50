/*
 * Checks manifest and resource facts that other code depends on. It checks which activity the
 * launcher and the set-alarm intent open, and that the screen layouts inflate under AppTheme with
 * the view classes expected at their ids. It also checks that fixed numeric ids name raw RIFF
 * sounds, that the time picker's styled attributes sit at the indexes read, and that the bundled
 * fonts load from assets.
 */
package com.brivirel.myclockfree

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.provider.AlarmClock
import android.util.Xml
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.brivirel.myclockfref.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class AppResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun launcherAndSetAlarmIntentsOpenMainAdsActivity() {
        val pm = context.packageManager
        val launch = pm.getLaunchIntentForPackage(context.packageName)
        assertEquals("com.brivirel.myclockfree.activity.MainAdsActivity", launch?.component?.className)
        // resolveActivity finds the activity whose intent filter accepts ACTION_SET_ALARM.
        val setAlarm = pm.resolveActivity(Intent(AlarmClock.ACTION_SET_ALARM), 0)
        assertEquals("com.brivirel.myclockfree.activity.MainAdsActivity", setAlarm?.activityInfo?.name)
    }

    /** The screens take the toolbar as action bar and hold Material views: both need AppTheme. */
    @Test
    fun screensInflateUnderAppThemeWithTheViewTypesTheCodeCasts() {
        Robolectric.buildActivity(AppCompatActivity::class.java).use { controller ->
            val activity = controller.get()
            // The theme is set before setup creates the activity, so the views inflated afterwards
            // resolve their attributes against AppTheme.
            activity.setTheme(R.style.AppTheme)
            controller.setup()
            activity.setContentView(R.layout.activity_alarms)
            activity.setSupportActionBar(activity.findViewById<Toolbar>(R.id.toolbar))
            assertTrue(activity.findViewById<View>(R.id.addAlarmFAB) is FloatingActionButton)
            assertTrue(activity.findViewById<View>(R.id.alarmsList) is ListView)

            activity.setContentView(R.layout.tab_vp_fragment)
            assertTrue(activity.findViewById<View>(R.id.tab_layout) is TabLayout)
            assertTrue(activity.findViewById<View>(R.id.view_pager) is ViewPager)

            // AlarmFragment casts the stop button's top drawable to AnimationDrawable.
            activity.setContentView(R.layout.alarm_buttons)
            val stop = activity.findViewById<Button>(R.id.btnAlarmDismiss)!!
            // Setting the top drawable by resource id lets the test read it back as
            // compoundDrawables[1], the top slot of left, top, right, bottom.
            stop.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_alarm_anim, 0, 0)
            assertTrue(stop.compoundDrawables[1] is AnimationDrawable)
        }
    }

    /** data/RingtoneCatalog addresses its preset sounds by these numeric resource ids. */
    @Test
    fun ringtoneCatalogIdsOpenSounds() {
        // These ids are literal numbers, so they hold only while resource ids are assigned as now;
        // each is also checked to be of type raw.
        val ids = intArrayOf(
            2131951635, 2131951638, 2131951622, 2131951619, 2131951628, 2131951629, 2131951632,
            2131951623, 2131951627, 2131951636, 2131951626, 2131951637, 2131951640
        )
        for (id in ids) {
            assertEquals("raw", context.resources.getResourceTypeName(id))
            // The first four bytes of a RIFF file are its chunk tag; use closes the stream.
            val head = context.resources.openRawResource(id).use { String(it.readNBytes(4)) }
            assertEquals("RIFF", head)
        }
    }

    /** view.picker.AlarmTimePicker reads its attributes by index: 2 ampmTextSize, 5 labels, 6 text. */
    @Test
    fun timePickerAttributesKeepTheIndexOrderThePickerReads() {
        val parser = context.resources.getLayout(R.layout.alarm_time_picker_fragment)
        // Steps through the layout to the first start tag whose name ends in AlarmTimePicker, so
        // the view matches with or without its package prefix.
        while (!(parser.eventType == XmlPullParser.START_TAG && parser.name.endsWith("AlarmTimePicker"))) parser.next()
        // The TypedArray holds values in R.styleable.AlarmTimePicker order, so indexes 2, 5 and 6
        // must be the attributes named above.
        val a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.AlarmTimePicker)
        val res = context.resources
        // A default of 0f and a delta of 0f demand the exact dimension; a missing attribute would
        // read 0 and fail.
        assertEquals(res.getDimension(R.dimen.picker_small_text_size), a.getDimension(2, 0f), 0f)
        assertEquals(res.getDimension(R.dimen.picker_labels_text_size), a.getDimension(5, 0f), 0f)
        assertEquals(res.getDimension(R.dimen.picker_text_size), a.getDimension(6, 0f), 0f)
        // recycle hands the TypedArray back for reuse once its values are read.
        a.recycle()
    }

    /** utils/FontManager loads these from the assets. */
    @Test
    fun fontsLoadFromAssets() {
        for (name in listOf("Roboto-Light", "Roboto-Bold", "Roboto-Regular", "digital_clock")) {
            // Each name is looked up in the assets as fonts/<name>.ttf.
            assertNotNull(Typeface.createFromAsset(context.assets, "fonts/$name.ttf"))
        }
    }
}
