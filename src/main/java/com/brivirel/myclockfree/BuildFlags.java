/*
 * Holds build and device constants that are fixed once, when the class is first loaded: feature
 * switches, the default alarm time and device-type flags. The static block sets the device flags
 * from Build fields or, when the manufacturer check fails, from the UI mode service. That path
 * calls ClockApplication.getInstance(), so it must return a usable context whenever this class is
 * loaded.
 */
package com.brivirel.myclockfree;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class BuildFlags {

    /**
     * isEnabledFeature always returns true, so variantCode is 3 and DEFAULT_MINUTE is 0.
     */
    public static final int variantCode = isEnabledFeature() ? 3 : 0;
    public static final int DEFAULT_HOUR = 7;
    public static final int DEFAULT_MINUTE = isEnabledFeature() ? 0 : 15;
    public static final boolean premiumBuild = false;
    public static final String emptyString = "";
    public static final boolean isAmazon;
    public static final String removeAdsProductId = "com.brivirel.myclockfree.removeads";
    /**
     * Public and non-final, so any code can overwrite these after the static block has set them.
     */
    public static boolean isFireTvStick, isFireTvBox, isTelevision;

    static {
        isAmazon = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("amazon");
        if (isAmazon) {
            final String model = Build.MODEL;
            isFireTvBox = "AFTB".equals(model);
            isFireTvStick = "AFTM".equals(model);
            // After this line isFireTvBox is true for either model string, while isFireTvStick
            // marks only the second.
            isFireTvBox |= isFireTvStick;
            // Every device that matches the manufacturer check is marked as a television, whatever
            // its model.
            isTelevision = true;
        } else {
            isFireTvStick = isFireTvBox = false;
            UiModeManager uiModeManager = (UiModeManager) ClockApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE);
            isTelevision = (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        }
        isEnabledFeature();
    }

    public static boolean isEnabledFeature() {
        return true;
    }

    public static boolean isDisabledFeature() {
        return false;
    }
}
