package com.brivirel.weather.time;

import android.content.Context;

/**
 * Starts the weather clock (TimeHelper) when the weather module starts.
 */
public final class TimeManager {

    public static void init(Context context) {
        TimeHelper.getInstance().sync();
    }
}
