package com.tbruyelle.rxpermissions2

import android.Manifest.permission.READ_CALENDAR
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RxPermissionsTest {

    @Test
    fun grantedPermissionIsAnsweredWithoutAsking() {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALENDAR)
            val answers = mutableListOf<Boolean>()

            RxPermissions(activity).request(READ_CALENDAR).subscribe { answers += it }

            assertEquals(listOf(true), answers)
            assertNull(shadowOf(activity).lastRequestedPermission)
        }
    }

    @Test
    fun missingPermissionIsAskedThroughTheActivityAndAnsweredFromTheGrant() {
        assertEquals(false, askAndAnswer(grant = false))
        assertEquals(true, askAndAnswer(grant = true))
    }

    /** Requests READ_CALENDAR, checks that the activity asked for it, then answers as the user. */
    private fun askAndAnswer(grant: Boolean): Boolean =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val answers = mutableListOf<Boolean>()

            RxPermissions(activity).request(READ_CALENDAR).subscribe { answers += it }
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(READ_CALENDAR), asked.requestedPermissions.toList())
            assertEquals(emptyList<Boolean>(), answers)
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALENDAR)
            val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
            answers.single()
        }
}
