package com.brivirel.myclockfree.ui;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.utils.AppUtils;

/**
 * Helper class to manage guide screen display conditions and state.
 */
public class GuideScreenHelper {

    private static final String PREF_GUIDE_FIRST_SESSION = "guide_screen_first_session";
    private static final String PREF_GUIDE_WAS_CLOSED = "guide_screen_was_closed";

    /**
     * Checks if guide screen should be displayed on application launch:
     * the guide should be shown, no app runs are registered yet and
     * the alarm service flag is not set.
     * @return true if guide should be shown on launch, false otherwise
     */
    public static boolean shouldShowOnLaunch() {
        // shouldShowGuide is evaluated first and can write the closed flag as a side effect. The
        // guide shows on launch only with zero recorded runs and the alarm service flag unset.
        return shouldShowGuide() &&
                AppUtils.getAppRunCount() == 0 &&
                !ClockApplication.findDatabase().isAlarmServiceRunning();
    }

    /**
     * Checks if the first session flag is set and the guide was not closed before.
     * @return true if guide should be shown
     */
    public static boolean shouldShowGuide() {
        // isFirstSession stays false until markFirstSessionShown is called, so this returns false
        // before then.
        return isFirstSession() && !wasGuideClosed();
    }

    /**
     * Marks that the first session has been shown.
     */
    public static void markFirstSessionShown() {
        ClockApplication.findDatabase().setBooleanPref(PREF_GUIDE_FIRST_SESSION, true);
    }

    /**
     * Marks that the guide screen has been closed.
     */
    public static void markGuideClosed() {
        ClockApplication.findDatabase().setBooleanPref(PREF_GUIDE_WAS_CLOSED, true);
    }

    /**
     * Checks if the first session guide has been shown.
     * @return true if first session guide was shown
     */
    public static boolean isFirstSession() {
        // Defaults to false when the flag was never written.
        return ClockApplication.findDatabase().getBooleanPref(PREF_GUIDE_FIRST_SESSION, false);
    }

    /**
     * Checks if the user has closed the guide screen before.
     * Also marks guide as closed if app has been run before.
     * @return true if guide was previously closed
     */
    public static boolean wasGuideClosed() {
        // Any recorded run sets the closed flag permanently, so after the first run the guide
        // never shows again.
        if (AppUtils.getAppRunCount() > 0) {
            markGuideClosed();
        }
        return ClockApplication.findDatabase().getBooleanPref(PREF_GUIDE_WAS_CLOSED, false);
    }
}
