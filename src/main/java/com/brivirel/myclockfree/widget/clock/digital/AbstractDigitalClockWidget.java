/*
 * Base for the digital clock widgets: each subclass passes a view mode and supplies its size and
 * source name, and this class draws a DigitalClock into the widget's clockContainer image.
 * updateViews must call ensureClockView first. It then copies colour, seconds, next alarm,
 * weekdays, hour format and background alpha from config onto the view, draws its bitmap and
 * attaches the launch intent.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.view.ClockView;
import com.brivirel.myclockfree.view.DigitalClock;
import com.brivirel.myclockfref.R;
import com.brivirel.myclockfree.widget.ClockWidgetProvider;

public abstract class AbstractDigitalClockWidget extends ClockWidgetProvider {

	public DigitalClock clockView;
	public int viewMode;

	public AbstractDigitalClockWidget(int viewMode) {
		this.viewMode = viewMode;
	}

	@Override
	public void updateViews(Context context, int index, RemoteViews views) {
		ensureClockView(context);

        // The start colour depends only on the view mode before it goes through
        // config.resolveColor; DigitalClockWhiteWidget4x2 passes 5 and starts from digital_white.
        int blueColor = ContextCompat.getColor(context, R.color.digital_blue);
        // view mode 5 is the white digital widget
	    int color  = clockView.getViewMode() == 5
                ? ContextCompat.getColor(context, R.color.digital_white)
                : blueColor;
        clockView.setClockColor(config.resolveColor(color));
		clockView.setShowSeconds(config.isShowSeconds());

		if (config.isShowNextAlarm()) {
			clockView.setShowAlarm(true);
			clockView.setNextAlarm(AlarmScheduler.getInstance().getNextAlarm());
		} else {
			clockView.setShowAlarm(false);
			clockView.setNextAlarm(null);
		}

		clockView.setShowWeekDays(config.isShowDayOfWeek());
		clockView.setHourMode(config.is24HourFormat()
                ? ClockView.DEFAULT_HOUR_MODE
                : ClockView.HOUR_MODE_12H);
		clockView.setBackgroundAlpha(config.getAlphaOpacity());

		Bitmap bitmap = null;
		// A draw that throws is only logged: no bitmap is set, but the launch intent below is
		// still attached.
		try {
			bitmap = clockView.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			views.setImageViewBitmap(R.id.clockContainer, bitmap);
		}

		setLaunchIntent(views);
	}

	/**
	 * Checks the field first, then a view stored under the runtime subclass, and only then builds
	 * one with this widget's mode and size.
	 */
	public final void ensureClockView(Context context) {
		if (clockView == null) {
			clockView = (DigitalClock)getClockView(this.getClass());
			if (clockView == null) {
				clockView = new DigitalClock(context);
				clockView.setViewMode(viewMode);
				final Point dimensions = getWidgetSize();
				clockView.setSize(dimensions.x, dimensions.y);
				setClockView(this.getClass(), clockView);
			}
		}
	}
}
