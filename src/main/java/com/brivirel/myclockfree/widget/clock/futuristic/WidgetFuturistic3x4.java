/*
 * Draws an UltrasonicClock into the widget's clockContainer image. updateViews first makes sure a
 * clock view exists, copies only the weekday and seconds settings from config, draws the bitmap
 * and sets the launch intent. ensureClockView reuses a view stored under this class before
 * building a widget-mode one sized by getWidgetSize.
 */
package com.brivirel.myclockfree.widget.clock.futuristic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.view.UltrasonicClock;
import com.brivirel.myclockfree.widget.ClockWidgetProvider;
import com.brivirel.myclockfref.R;

public class WidgetFuturistic3x4 extends ClockWidgetProvider {
	public UltrasonicClock clockView;

	@Override
	public void updateViews(Context context, int index, RemoteViews views) {
		ensureClockView(context);
		clockView.setShowWeekDays(config.isShowDayOfWeek());
		clockView.setShowSeconds(config.isShowSeconds());

		Bitmap bitmap = null;
		// If drawing throws, the error is only logged and no bitmap is set, but the launch intent
		// is still attached.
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
		return "Widget Ultrasonic 2x2";
	}

	@Override
	public Point getWidgetSize() {
		return new Point(scaledSize(4), scaledSize(4));
	}
	
	public final void ensureClockView(Context context) {
		if (clockView == null) {
			clockView = (UltrasonicClock)getClockView(WidgetFuturistic3x4.class);
			if (clockView == null) {
				clockView = new UltrasonicClock(context);
				clockView.setIsWidget(true);
				final Point dimensions = getWidgetSize();
				clockView.setSize(dimensions.x, dimensions.y);
				setClockView(WidgetFuturistic3x4.class, clockView);
			}
		}
	}

}
