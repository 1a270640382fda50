/*
 * Lists each widget variant with its layout, its AppWidgetProvider subclass and the ClockView
 * class that draws it. getWidgetClockClass builds a widget-mode ClockView by reflection and picks
 * a view mode for the digital variants, and mainWidgetProvider builds a fresh provider the same
 * way. Reflection failures are printed and give null, so callers must handle a null result.
 */
package com.brivirel.myclockfree.widget;

import android.content.Context;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.view.ClockView;
import com.brivirel.myclockfree.view.DigitalClock;
import com.brivirel.myclockfree.view.ThinlineClock;
import com.brivirel.myclockfree.view.UltrasonicClock;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x1;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.white.DigitalClockWhiteWidget4x2;
import com.brivirel.myclockfree.widget.clock.futuristic.WidgetFuturistic3x4;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget4x3;
import com.brivirel.myclockfref.R;

import java.lang.reflect.InvocationTargetException;

public enum ClockWidgetType {
    /**
     * All seven variants use the widget_clock_common layout; they differ only in provider class
     * and clock class.
     */
    DIGITAL_CLOCK_2X1(R.layout.widget_clock_common, DigitalClockWidget2x1.class, DigitalClock.class),
    DIGITAL_CLOCK_2X2(R.layout.widget_clock_common, DigitalClockWidget2x2.class, DigitalClock.class),
    DIGITAL_CLOCK_4X2(R.layout.widget_clock_common, DigitalClockWidget4x2.class, DigitalClock.class),
    DIGITAL_CLOCK_WHITE_4X2(R.layout.widget_clock_common, DigitalClockWhiteWidget4x2.class, DigitalClock.class),
    THINLINE_CLOCK_2X2(R.layout.widget_clock_common, ThinlineClockWidget2x2.class, ThinlineClock.class),
    THINLINE_CLOCK_4X3(R.layout.widget_clock_common, ThinlineClockWidget4x3.class, ThinlineClock.class),
    FUTURISTIC_CLOCK_4X3(R.layout.widget_clock_common, WidgetFuturistic3x4.class, UltrasonicClock.class);

    private final int mLayoutID;
    private final Class<? extends ClockWidgetProvider> mWidgetProviderClass;
    private final Class<? extends ClockView> mWidgetClockClass;

    ClockWidgetType(int layoutId, Class<? extends ClockWidgetProvider> providerClass,
                    Class<? extends ClockView> clockClass){
        mLayoutID = layoutId;
        mWidgetProviderClass = providerClass;
        mWidgetClockClass = clockClass;
    }

    public int getLayoutID() {
        return mLayoutID;
    }

    /**
     * Requires a public constructor taking one Context, since getConstructor sees only public
     * ones; the clock is built on the application context and marked as a widget before any mode
     * is set.
     */
    public ClockView getWidgetClockClass() {
        ClockView clock = null;
        try {
            clock = mWidgetClockClass.getConstructor(Context.class).newInstance(ClockApplication.getAppContext());
            clock.setIsWidget(true);
            // Only the four digital variants get a view mode, 2 through 5 in declaration order, so
            // DIGITAL_CLOCK_4X2 gets 4; thinline and futuristic clocks keep their default mode.
            if (ordinal() == DIGITAL_CLOCK_2X1.ordinal()) {
                clock.setViewMode(2);
            } else if (ordinal() == DIGITAL_CLOCK_2X2.ordinal()) {
                clock.setViewMode(3);
            } else if (ordinal() == DIGITAL_CLOCK_4X2.ordinal()) {
                clock.setViewMode(4);
            } else if (ordinal() == DIGITAL_CLOCK_WHITE_4X2.ordinal()) {
                clock.setViewMode(5);
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return clock;
    }
    public Class<? extends ClockWidgetProvider> getWidgetProviderClass() {
        return mWidgetProviderClass;
    }
    /**
     * Needs a public no-argument constructor; each call returns a new instance, so only static
     * provider state such as clockViews carries over between calls.
     */
    public ClockWidgetProvider mainWidgetProvider () {
        try {
            return mWidgetProviderClass.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException  | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }
}
