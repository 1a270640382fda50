/*
 * Abstract clock face built on BaseView that keeps display options, a paint and the measured size
 * for subclasses. Setters for color, hour mode, seconds and week days call redraw, while the other
 * setters only store a value. layout records the component size from the bounds before it calls
 * redraw, so subclasses can size their drawing from componentWidth and componentHeight.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Px;

import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.ViewUtils;

import java.util.Calendar;

public abstract class ClockView extends BaseView {
    public static int HOUR_MODE_12H = 0;
    public static int DEFAULT_HOUR_MODE = 1;
    /**
     * Kept between 0 and 255 by setBackgroundAlpha; both constructors start it opaque at 255.
     */
    public int backgroundAlpha;
    public int componentWidth, componentHeight;
    public int clockColor = Color.WHITE;
    public int hourMode = ClockView.DEFAULT_HOUR_MODE;
    public Paint paint;
    public boolean drawOnlySeconds = false;
    public boolean showSeconds = false, showWeekDays = false;
    public boolean isWidget = false, isPreview = false;
    public boolean showAlarm = false;
    public boolean visible = true, animationRunning = false;
    public AlarmWithSnooze nextAlarm;
    public Calendar calendar;


    public ClockView(Context context) {
        super(context);
        backgroundAlpha = 255;
        calendar = TimeUtils.newCalendar();
        initPaint();
    }

    public ClockView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        backgroundAlpha = 255;
        calendar = TimeUtils.newCalendar();
        initPaint();
    }

    public abstract void redraw();

    public float toPixels(int smp) {
        return ViewUtils.dipToPixels(smp);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Sets the time to now and creates a new opaque black paint with anti-aliasing, bitmap
     * filtering and dithering; both constructors run it before any drawing.
     */
    public void initPaint() {
        time.setToNow();
        paint = new Paint();
        paint.setColor(Color.argb(255, 0, 0, 0));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public boolean getShowSeconds() {
        return showSeconds;
    }

    public boolean getShowWeekDays() {
        return showWeekDays;
    }

    public int getViewMode() {
        return -1;
    }

    public int getmComponentHeight() {
        return componentHeight;
    }

    public int getmComponentWidth() {
        return componentWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void layout(@Px int l, @Px int t, @Px int r, @Px int b) {
        super.layout(l, t, r, b);
        componentWidth = r - l;
        componentHeight = b - t;
        redraw();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        time.setToNow();
    }

    public void setAnimationRunning(boolean animRunning) {
        animationRunning = animRunning;
    }

    /**
     * Clamps to the range 0 to 255, so 300 becomes 255 and -5 becomes 0; unlike the color setter,
     * it does not call redraw.
     */
    public void setBackgroundAlpha(int alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        if (backgroundAlpha == alpha) {
            return;
        }
        backgroundAlpha = alpha;
    }

    /**
     * Skips the redraw when the color is unchanged.
     */
    public void setClockColor(int color) {
        if (color == clockColor) {
            return;
        }
        clockColor = color;
        redraw();
    }

    public void setDrawOnlySeconds(boolean doS) {
        drawOnlySeconds = doS;
    }

    public void setHourMode(int hm) {
        hourMode = hm;
        redraw();
    }

    /**
     * Also fetches the next alarm from AlarmScheduler, replacing any alarm set earlier through
     * setNextAlarm.
     */
    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
        nextAlarm = AlarmScheduler.getInstance().getNextAlarm();
    }

    public void setIsWidget(boolean isWidget) {
        this.isWidget = isWidget;
    }

    public void setNextAlarm(AlarmWithSnooze alarm) {
        nextAlarm = alarm;
    }

    public void setShowAlarm(boolean isAlarm) {
        showAlarm = isAlarm;
    }

    public void setShowSeconds(boolean seconds) {
        showSeconds = seconds;
        redraw();
    }

    public void setShowWeekDays(boolean days) {
        showWeekDays = days;
        redraw();
    }

    public void setViewMode(int mode) {

    }

}
