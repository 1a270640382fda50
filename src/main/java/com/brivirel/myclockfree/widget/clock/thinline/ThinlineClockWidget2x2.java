/*
 * Draws a widget-mode ThinlineClock into the clockContainer image. updateViews makes sure the view
 * exists and copies seconds, weekday, next-alarm and background-alpha settings from config. It
 * then draws the bitmap and sets the launch intent; a draw that throws is only logged and no
 * bitmap is set.
 */
package com.brivirel.myclockfree.widget.clock.thinline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.view.ThinlineClock;
import com.brivirel.myclockfree.widget.ClockWidgetProvider;
import com.brivirel.myclockfref.R;

public class ThinlineClockWidget2x2 extends ClockWidgetProvider {
	public ThinlineClock clockView;

	@Override
	public void updateViews(Context context, int index, RemoteViews views) {
		ensureClockView(context);

		clockView.setShowSeconds(config.isShowSeconds());
		clockView.setShowWeekDays(config.isShowDayOfWeek());

		if (config.isShowNextAlarm()) {
			clockView.setShowAlarm(true);
			// The next alarm is read from the AlarmScheduler singleton on each update, not cached
			// by the widget.
			clockView.setNextAlarm(AlarmScheduler.getInstance().getNextAlarm());
		} else {
			clockView.setShowAlarm(false);
		}

		clockView.setBackgroundAlpha(config.getAlphaOpacity());

		Bitmap bitmap = null;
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

	@Override
	public String getSourceName() {
		return "Widget Thinline 2x2";
	}

	@Override
	public Point getWidgetSize() {
		return new Point(scaledSize(4), scaledSize(4));
	}

	public final void ensureClockView(Context context) {
		// The field check skips the per-class lookup on later calls; a newly built view is
		// registered under ThinlineClockWidget2x2.class.
		if (clockView == null) {
			clockView = (ThinlineClock)getClockView(ThinlineClockWidget2x2.class);
			if (clockView == null) {
				clockView = new ThinlineClock(context);
				clockView.setIsWidget(true);
				final Point dimensions = getWidgetSize();
				clockView.setSize(dimensions.x, dimensions.y);
				setClockView(ThinlineClockWidget2x2.class, clockView);
			}
		}
	}

}
