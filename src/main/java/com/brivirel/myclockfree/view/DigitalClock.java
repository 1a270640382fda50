/*
 * Renders a digital clock on a Canvas, both full screen and as a home-screen widget. redraw()
 * turns the view size and viewMode into a content box and builds DigitalText layouts for the time,
 * AM/PM, seconds, days and next alarm. It then calls updateBitmaps() to scale and tint the
 * background and alarm images to that box. On each frame, refreshTimeTexts() loads the current
 * time into the shared strings and each draw method paints one part. Drawing is skipped while
 * isVisible() is true, which updateBitmaps() holds while it replaces the bitmaps.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.config.DeviceConfig;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.BitmapTint;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.view.digital.DigitalText;
import com.brivirel.myclockfref.R;

import java.util.Calendar;

public class DigitalClock extends ClockView {

	/**
	 * Content box computed in redraw(); every digit layout and the widget background size derive
	 * from it.
	 */
	public int contentWidth;
	public int contentHeight;
	public int contentLeft;
	public int contentTop;
	
	public DigitalText timeDigits;
	public DigitalText ampmDigits;
	public DigitalText secondsDigits;
	public DigitalText dayDigits;
	
	public DigitalText alarmTimeDigits;
	public DigitalText alarmIconDigits;
	
	/**
	 * 1 is the full screen mode; setViewMode treats any other value as a widget, and
	 * getAspectRatio picks the box shape from it.
	 */
	public int viewMode = 1;
	
	/**
	 * Filled by refreshTimeTexts() before each frame and read by drawTime().
	 */
	public String timeText = "00:00";
	public String secondsText = "00";
	public String ampmText = "";
	
	public Bitmap backgroundBitmap;
	public Bitmap alarmBitmap;
	
	public Paint backgroundPaint = new Paint();
	
	
	public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DigitalClock(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Reads the Time field, which refreshTimeTexts sets to now just before calling this.
	 */
	private String getAmPmString() {
		return getAlarmIndicator(time.toMillis(true));
	}
	
	/**
	 * Width-to-height limit for the content box: modes 2, 4 and 5 give 2, mode 3 gives a square,
	 * and any other mode, including full screen mode 1, gives 2.6.
	 */
	private float getAspectRatio() {
		switch (viewMode) {
		case 2:
		case 4:
		case 5:
			return 2F;
		case 3:
			return 1F;
		}
		return 2.6F;
	}
	
	/**
	 * Maps Time.weekDay to one letter of the "C D E F G H I" row: weekDay 0 gives "I", and weekDay
	 * 1 falls through to the default "C".
	 */
	private String getDayChar() {
		
		String dayChar = "C";
		switch (time.weekDay) {
		case 0:
			dayChar = "I";
			break;
		case 2:
			dayChar = "D";
			break;
		case 3:
			dayChar = "E";
			break;
		case 4:
			dayChar = "F";
			break;
		case 5:
			dayChar = "G";
			break;
		case 6:
			dayChar = "H";
			break;
		}
		
		return dayChar;
	}
	
	private String getDayString() {
		
		String days = "C D E F G H I";
		String activeDay = getDayChar();
		
		// Every character that is neither the active letter nor whitespace becomes "J"; for
		// weekDay 2 the active letter is "D" and the result is "J D J J J J J".
		days = days.replaceAll("[^" + activeDay + "\\s]", "J");
		
		return days;
	}
	
	private String getFormatedSeconds() {
		// Reads the shared calendar, so it must be set to now first, as refreshTimeTexts does.
		return DateFormat.format("ss", calendar).toString();
	}
	
	private String getFormatedTime() {
		return formatTime(true);
	}
	
	@Override
	public void drawContent(Canvas canvas) {
		
		// isVisible() is true while updateBitmaps() rebuilds the images, so no frame uses bitmaps
		// that are being replaced.
		if (isVisible()) return;
		
		refreshTimeTexts();
		
		// Background goes first so the digits are painted over it.
		drawBackground(canvas);
		
		drawTime(canvas);
		
		drawDay(canvas);
		
		drawAlarm(canvas);
	}
	
	public final void drawDay(Canvas canvas) {
		
		// dayDigits is created only in full screen mode and in widget mode 3.
		if (dayDigits == null) return;
		
		// Full screen passes the whole row with the current day marked, or null as the text when
		// week days are hidden; widget mode 3 draws only the current day's letter.
		if (!isWidget) {
			dayDigits.drawWithShadow(canvas, "C D E F G H I", showWeekDays ? getDayString() : null);
		} else {
			if (viewMode == 3 && dayDigits != null && showWeekDays) dayDigits.draw(canvas, getDayChar());
		}
		
	}
	
	public final void drawAlarm(Canvas canvas) {
		
		// Needs widget mode, a built icon and layout, the alarm option on and a scheduled alarm;
		// it also stays out during a bitmap rebuild.
		if (isVisible() || !isWidget || alarmBitmap == null || alarmTimeDigits == null || !showAlarm || nextAlarm == null) return;
		
		String ampmIco = null;
		// The AM/PM letter comes from the alarm's trigger time, not the current time.
		if (hourMode == ClockView.HOUR_MODE_12H) ampmIco = getAlarmIndicator(nextAlarm.getNextTriggerTime());
		
		String time = formatAlarmTime(false, nextAlarm.getNextTriggerTime());
		alarmTimeDigits.drawWithShadow(canvas, time, time);

		if (ampmIco != null) {
			alarmIconDigits.draw(canvas, ampmIco);
		}
		
		// The icon sits left of the alarm text with a gap of a tenth of its width, its bottom at
		// the text's y.
		canvas.drawBitmap(alarmBitmap, alarmTimeDigits.x - alarmBitmap.getWidth() * 1.1f, alarmTimeDigits.y - alarmBitmap.getHeight(), paint);
		
	}
	
	public final void drawBackground(Canvas canvas) {
		
		try {
			// Not drawn during an animation or a bitmap rebuild; any exception is printed and
			// swallowed, so the time and day still draw.
			if (!animationRunning && !isVisible() && backgroundBitmap != null) {

				// Widgets take their alpha from backgroundAlpha; full screen uses a fixed 192 of 255.
				backgroundPaint.setAlpha(isWidget ? backgroundAlpha : 192);
				// Centered in the whole view, not in the content box.
				canvas.drawBitmap(backgroundBitmap, componentWidth/2 - backgroundBitmap.getWidth()/2, componentHeight/2 - backgroundBitmap.getHeight()/2, backgroundPaint);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public final void drawTime(Canvas canvas) {
		
		// "88:88" is the layout sample; the current text is passed as the second argument.
		if (timeDigits != null) timeDigits.drawWithShadow(canvas, "88:88", timeText);
		
		// Without seconds and without 12-hour mode, no side column is reserved, so neither seconds
		// nor AM/PM is drawn.
		if (!hasSeconds()) return;
		
		if (secondsDigits != null) secondsDigits.drawWithShadow(canvas, "88", showSeconds ? secondsText : null);
		// null is passed as the text when the part is switched off.
		if (ampmDigits != null) ampmDigits.drawWithShadow(canvas, isWidget ? "K" : "AB", hourMode == ClockView.HOUR_MODE_12H ? ampmText : null);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the digital font, then re-runs init (which refreshes the texts) and redraw to
        // rebuild the layouts for the new configuration.
        FontManager.getInstance().loadDigitalFont();
        init();
        redraw();
    }
	
	@Override
	public int getViewMode() {
		if (isWidget) return viewMode;
		return super.getViewMode();
	}
	
	@Override
	public void setViewMode(int viewMode) {
		// Returns early for the same mode. Any mode other than 1 is a widget; setIsWidget already
		// calls redraw, so in full screen redraw runs twice.
		if (this.viewMode == viewMode) return;
		this.viewMode = viewMode;
		setIsWidget(viewMode != 1);
		if (!isWidget) {
			redraw();
		}
	}
	
	@Override
	public void setIsWidget(boolean isWidget) {
		super.setIsWidget(isWidget);
		redraw();
	}
	
	public final void refreshTimeTexts() {
		
		// Both time sources are set to now before formatting, because formatTime and
		// getFormatedSeconds read calendar while getAmPmString reads time.
		time.setToNow();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		timeText = getFormatedTime();
		secondsText = getFormatedSeconds();
		ampmText = getAmPmString();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        drawContent(canvas);
	}
	
	public final String getAlarmIndicator(long time) {
		// AM gives "A" for widgets and "AK" in full screen; PM gives "B" and "KB".
		return TimeUtils.isAm(time) ? isWidget ? "A" : "AK" : isWidget ? "B" : "KB";
	}
	
	public final String formatTime(boolean digital) {
		// Uses "h:mm" in 12-hour mode and "kk:mm" otherwise. In digital mode a four-character
		// result such as "9:05" gets an "L" prefix, making five characters like the "88:88"
		// sample.
		String time = DateFormat.format(hourMode == ClockView.HOUR_MODE_12H ? "h:mm" : "kk:mm", calendar).toString();
		if (digital && time.length() == 4) time = "L" + time;
		return time;
	}
	
	public final String formatAlarmTime(boolean digital, long time) {
		// Same formatting as formatTime, but for an alarm trigger time in a fresh Calendar, so the
		// shared calendar is left untouched.
		Calendar alarm = TimeUtils.newCalendar();
		alarm.setTimeInMillis(time);
		String t = DateFormat.format(hourMode == ClockView.HOUR_MODE_12H ? "h:mm" : "kk:mm", alarm).toString();
		if (digital && t.length() == 4) t = "L" + t;
		return t;
	}
	
	@Override
	public void redraw() {
		// No layout happens until the view has a size, which also avoids dividing by a zero
		// height.
		if (componentHeight == 0 || componentWidth == 0) return;
		
		
		final float currentAspect = Float.valueOf(componentWidth) / Float.valueOf(componentHeight);
		final float maxAspect = getAspectRatio();
		
		// Example for viewMode 1 in a 1000x400 view: aspect 2.5 is not above 2.6, so the width is
		// 1000 - 1000/100*10 = 900 and the height is (int)(900/2.6) = 346.
		if (currentAspect <= maxAspect) {
			contentWidth  = Math.round(componentWidth - componentWidth/100 * 10F); 
			contentHeight = (int) (contentWidth / maxAspect);
		} else {
			contentHeight = Math.round(componentHeight - componentHeight/100 * 10F);
			contentWidth  = (int) (contentHeight * maxAspect);
		}
		
		// Landscape views shrink the box by another 20%: the example becomes 720x277, with left
		// 140 and top 61.
		if (componentWidth > componentHeight) {
			contentWidth -= (int) ((contentWidth/100F)*20F);
			contentHeight -= (int) ((contentHeight/100F)*20F);
		}
		
		contentLeft = (componentWidth - contentWidth) / 2;
		contentTop = (componentHeight - contentHeight) / 2;
		
		
		// In right-to-left layouts, 14% of the width is cut from the left of the time digits, and
		// the AM/PM column moves there from the right edge.
		final int offsetLeftInterval = DeviceConfig.isRtl() ? (int) ((contentWidth/100F)*14F) : 0;
		
		
		final int timeWidth = (int) ((contentWidth/100F)*84F);
		// Time height is 50% of the box in widget mode 3, 60% in other widgets and 70% in full
		// screen.
		final int timeHeight = (int) ((contentHeight/100F)*(isWidget ? (viewMode == 3 ? 50 : 60) : 70));
		
		final int timeTop = contentTop + contentHeight/2 - timeHeight/2;
		// When seconds or AM/PM are drawn, the time starts at the box's left edge so the right 14%
		// stays free for them; otherwise the 84%-wide time is centered.
		final int timeLeft = hasSeconds() ? contentLeft : contentLeft + contentWidth/2 - timeWidth/2;
		
		timeDigits = new DigitalText("88:88", timeLeft + offsetLeftInterval, timeTop, timeWidth - offsetLeftInterval, timeHeight);
		timeDigits.widgetStyle = isWidget;
		
		String ampm = isWidget ? "A" : "AB";
		
		
		final int ampmLeft = contentLeft + ( offsetLeftInterval > 0 ? 0 : contentWidth - (int) ((contentWidth/100F)*14F)); 
		
		// AM/PM takes half the time height and aligns to its top; the seconds below take the other
		// half to the right of the time and align to its bottom.
		ampmDigits = new DigitalText(ampm, ampmLeft, timeDigits.topEdge, offsetLeftInterval > 0 ? offsetLeftInterval : (int) ((contentWidth/100F)*14F), timeDigits.height / 2);
		ampmDigits.setAlignment(0, DigitalText.ALIGN_TOP);
		ampmDigits.setOffset(DigitalText.ALIGN_TOP, timeDigits.topLimit);
		ampmDigits.widgetStyle = isWidget;
				
		secondsDigits = new DigitalText("88", timeDigits.rightEdge, timeDigits.baseline - timeDigits.height / 2, (int) ((contentWidth/100F) * 14F), (int) (timeDigits.height / 2));
		secondsDigits.setAlignment(0, DigitalText.ALIGN_BOTTOM);
		secondsDigits.setOffset(DigitalText.ALIGN_BOTTOM, timeDigits.bottomGap);
		secondsDigits.widgetStyle = isWidget;
		
		if (!isWidget) {
			final String days = "C D E F G H I";
			// Full screen lays the whole day row under the time, 20% of the box height.
			dayDigits = new DigitalText(days, contentLeft, timeDigits.bottom, contentWidth - offsetLeftInterval, (int) ((contentHeight/100F)*20F));
		} else {
			if (viewMode == 3) {
				final int dayHeight = (int) ((contentHeight/100F)*10F);
				// Widget mode 3 puts a single day letter, 10% of the box height, above the time.
				dayDigits = new DigitalText(getDayChar(), contentLeft, timeDigits.topEdge - dayHeight, contentWidth, dayHeight);
				dayDigits.setAlignment(0, 0);
			}
			
			// Alarm text is 46% of the time text size in mode 3 and 40% in other widgets; it is
			// placed at the time's baseline and centered horizontally.
			final int fontSizeRate = viewMode == 3 ? 46 : 40;
			
			final int alarmTextWidth = (int) ((timeDigits.textWidth/100F)*fontSizeRate);
			final int alarmTextHeight = (int) ((timeDigits.textHeight/100F)*fontSizeRate);
			final int alarmTextTop = timeDigits.baseline;
			
			// With no alarm scheduled, "00:00" sizes the layout; otherwise the current time with
			// each "1" changed to "8" is used.
			final String timeSample = nextAlarm != null ? formatTime(false).replace("1", "8") : "00:00";
			
			alarmTimeDigits = new DigitalText(timeSample, contentLeft + contentWidth/2 - alarmTextWidth/2, alarmTextTop, alarmTextWidth, alarmTextHeight);
			alarmTimeDigits.setAlignment(0, 0);
			alarmTimeDigits.widgetStyle = true;
			
			// The alarm's AM/PM letter is a square 0.8 times the alarm text height, placed right
			// of the text after a gap of a fifth of its width.
			final int alarmM2Width = (int) (alarmTimeDigits.textHeight * 0.8f);
			
			alarmIconDigits = new DigitalText("A", alarmTimeDigits.right + (int) (alarmM2Width * 0.2f), alarmTimeDigits.topEdge, alarmM2Width, alarmM2Width);
			alarmIconDigits.setAlignment(DigitalText.ALIGN_LEFT, DigitalText.ALIGN_TOP);
			alarmIconDigits.setOffset(DigitalText.ALIGN_TOP, alarmTimeDigits.topLimit);
			alarmIconDigits.widgetStyle = isWidget;
		}
		
		// Color is applied after all layouts exist; dayDigits and the alarm layouts are
		// null-checked because some modes never create them.
		timeDigits.setColor2(clockColor);
		ampmDigits.setColor2(clockColor);
		secondsDigits.setColor2(clockColor);
		
		if (dayDigits != null) {
			dayDigits.widgetStyle = isWidget;
			dayDigits.setColor2(clockColor);
		}
		
		if (alarmTimeDigits != null) {
			alarmTimeDigits.setColor2(clockColor);
			if (alarmIconDigits != null) alarmIconDigits.setColor2(clockColor);
		}
		
		// Bitmaps are rebuilt last because their sizes depend on the content box and on
		// alarmTimeDigits.
		updateBitmaps();
		
	}
	
	public final boolean hasSeconds() {
		// 12-hour mode counts as well, since AM/PM uses the same column reserved for seconds.
		return showSeconds || hourMode == ClockView.HOUR_MODE_12H;
	}
	
	public final void updateBitmaps() {
		
		// isVisible() stays true until the end, so the draw methods skip while the images are
		// replaced.
		setVisible(true);
		
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) backgroundBitmap = null;
		if (alarmBitmap != null && !alarmBitmap.isRecycled()) alarmBitmap = null;
		
		if (isWidget) {
			
			final Bitmap background = BitmapFactory.decodeResource(getResources(), viewMode == 3 ? R.drawable.widget_digital_clock_background_2x2 : R.drawable.widget_digital_clock_background_4x2);
			
			// The widget background is the content box plus 20% each way, e.g. 720x277 becomes
			// 864x332; it is cropped to fill and tinted with clockColor.
			final int bgWidth  = (int) (contentWidth + (contentWidth/100F)*20F);
			final int bgHeight = (int) (contentHeight + (contentHeight/100F)*20F); 
			
			backgroundBitmap = BitmapScaler.scaleBitmap(background, bgWidth, bgHeight, BitmapScaler.ScaleMode.CROP);
			
			BitmapTint.applyOverlayTint(backgroundBitmap, clockColor);
			
			if (isWidget && alarmTimeDigits != null) {
				
				final float multiplier = 1F;
				// The icon is a square as tall as the alarm text, fitted and tinted.
				final int bigBitmapSize = (int) (alarmTimeDigits.textHeight * multiplier);
				
				final Bitmap m2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s4_icon_alarm_2x3);
				alarmBitmap = BitmapScaler.scaleBitmap(m2Bitmap, bigBitmapSize, bigBitmapSize, BitmapScaler.ScaleMode.FIT);
				
				BitmapTint.applyColorTint(alarmBitmap, clockColor);
			}
			
		} else {
			
			final Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.digital_background);
			// The full screen background spans the view width but only the content box height.
			backgroundBitmap = BitmapScaler.scaleBitmap(background, componentWidth, contentHeight, BitmapScaler.ScaleMode.CROP);
			
			BitmapTint.applyOverlayTint(backgroundBitmap, clockColor);
		}
		
		setVisible(false);
	}
	
	public final void init() {
		setLayerType(View.LAYER_TYPE_NONE, null);
		backgroundPaint.setTextSize(23F);
		backgroundPaint.setColor(Color.RED);
		// Texts are filled here so a frame drawn before any later refresh shows the current time.
		refreshTimeTexts();
	}



	
}
