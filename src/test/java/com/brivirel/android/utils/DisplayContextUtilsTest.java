/*
 * Calls wrapDisplayContext on the application and checks that it returns a different Context. It
 * also checks that the returned context's getDisplay() answers with the default display, so it is
 * bound to a display and not just the bare application.
 */
package com.brivirel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.content.Context;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Called from Java as ClockApplication calls it. */
@RunWith(RobolectricTestRunner.class)
public class DisplayContextUtilsTest {

    @Test
    public void wrapsTheApplicationInAContextOfTheDefaultDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        Context wrapped = DisplayContextUtils.wrapDisplayContext(app);

        assertNotSame(app, wrapped);
        assertEquals(Display.DEFAULT_DISPLAY, wrapped.getDisplay().getDisplayId());
    }
}
