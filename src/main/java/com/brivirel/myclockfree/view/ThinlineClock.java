/*
 * Draws an analog clock from theme bitmaps, for full screen or widget use. redraw() derives the
 * face, dial, hand, day text and alarm sizes from the view's smaller side. Each layout() call then
 * has updateBitmaps() decode and scale every ThinlinePart to those sizes into the bitmaps map.
 * drawContent() paints the back (widget only), dial, alarm, weekday and hands around the shared
 * center, and skips the frame while isVisible() is true during a rebuild.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Px;

import com.brivirel.myclockfree.data.DayOfWeekDao;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.view.thinline.ThinlineBitmaps;
import com.brivirel.myclockfree.view.thinline.ThinlineBitmaps.ThinlinePart;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ThinlineClock extends ClockView {

	/**
	 * One scaled bitmap per part, replaced as a whole by updateBitmaps.
	 */
	public HashMap<ThinlinePart, Bitmap> bitmaps = new HashMap<>(ThinlinePart.values().length);
	
	public int faceWidth;
	public int faceHeight;
	public int dialWidth;
	public int dialHeight;
	
	
    public Paint dayPaint;
    
    public int hourHandSize;
    public int minuteHandSize;
    public int secondHandSize;
	
    public int alarmSize;
    
	public int alarmTextY;
    
    public int dayTextSize;
    public int dayTextOffset;
    
    /**
     * View center set in redraw; every part is centered on it and the hands rotate around it.
     */
    public Point center;
	
    public ThinlineBitmaps theme;
    
    
	public ThinlineClock(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThinlineClock(final Context context) {
		super(context);
		init();
	}

	@Override
	public void drawContent(Canvas canvas) {
		
		if (isVisible()) return;
		
		if (isWidget) drawBack(canvas);
		
		drawDial(canvas);
		// Draw order sets the stacking: hands come last so they cover the dial, alarm and day
		// text.
		if (isWidget && showAlarm) drawAlarm(canvas);
		drawDayText(canvas);
		drawHands(canvas);
		
	}

	@Override
	public void redraw() {
		if (componentHeight == 0 || componentWidth == 0) return;
        center = new Point(componentWidth / 2, componentHeight / 2);

        int size = Math.min(componentWidth, componentHeight);
        // Example: full screen 500x400 gives size 400 minus 20% = 320 and mult 3.2. That yields
        // dial 288, hour hand 288, minute and second hands 294, day text 25 and day offset 192.
        size -= (int) (size/100F*(isWidget ? 5 : 20));
        
        faceWidth  = size;
        faceHeight = size;
        
        final float mult = size/100F;
        
        if (!isWidget) {
        	
        	dayTextSize = (int) (mult * 8);
        	dayTextOffset = (int) (mult * 60);
        	
        	hourHandSize = (int) (mult * 90);
    		minuteHandSize = (int) (mult * 92);
    		secondHandSize = (int) (mult * 92);
    		
        	dialWidth = (int) ((size/100F) * 90);
            dialHeight = (int) ((size/100F) * 90);
            
        } else {
        	
        	dayTextSize = (int) (mult * 8);
        	// Widgets use a negative offset, so the weekday sits above center; the alarm text sits
        	// 22% of the face below center.
        	dayTextOffset = (int) -(mult * 35);
        	
        	hourHandSize = (int) (mult * 60);
    		minuteHandSize = (int) (mult * 80);
    		secondHandSize = (int) (mult * 81);
    		
    		alarmTextY = (int) (center.y + (mult * 22));
    		alarmSize = (int) (mult * 9);
    		
    		dialWidth = (int) ((size/100F) * 80);
            dialHeight = (int) ((size/100F) * 80);
        }
        
	}

	@Override
	public void setIsWidget(final boolean isWidget) {
		super.setIsWidget(isWidget);
		// The theme follows widget mode, so later decodeBitmap calls return the matching images.
		theme.setWidgetMode(isWidget);
	}
	
	public final void init() {
		// Drawing stays blocked until the first updateBitmaps finishes, so nothing is painted
		// before the bitmaps exist.
		setVisible(true);
		theme = new ThinlineBitmaps();
		// Copy of the shared paint, white and centered horizontally on the x it is drawn at.
		dayPaint = new Paint(paint);
        dayPaint.setTypeface(FontManager.getInstance().regularTypeface);
        dayPaint.setColor(Color.WHITE);
        dayPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public final void drawHands(final Canvas canvas) {
		canvas.save();
        // Each hand bitmap is centered on the view center and the canvas rotated about that point,
        // so the hand turns around the middle of its image. save/restore keeps each rotation from
        // carrying into the next draw.
        canvas.rotate(TimeUtils.getHourAngle(time.hour, time.minute), center.x, center.y);
        canvas.drawBitmap(bitmaps.get(ThinlinePart.HOUR), center.x - bitmaps.get(ThinlinePart.HOUR).getWidth() / 2, center.y - bitmaps.get(ThinlinePart.HOUR).getHeight() / 2, paint);
        canvas.restore();
        canvas.save();
        canvas.rotate(TimeUtils.getMinuteAngle(time.minute), center.x, center.y);
        canvas.drawBitmap(bitmaps.get(ThinlinePart.MINUTE), center.x - bitmaps.get(ThinlinePart.MINUTE).getWidth() / 2, center.y - bitmaps.get(ThinlinePart.MINUTE).getHeight() / 2, paint);
        canvas.restore();

        if (showSeconds) {
            canvas.save();
            canvas.rotate(TimeUtils.getSecondAngle(time.second), center.x, center.y);
            canvas.drawBitmap(bitmaps.get(ThinlinePart.SECOND), center.x - bitmaps.get(ThinlinePart.SECOND).getWidth() / 2, center.y - bitmaps.get(ThinlinePart.SECOND).getHeight() / 2, paint);
            canvas.restore();
        }
	}
	
	public final void drawBack(final Canvas canvas) {
        // Alpha is reset to 255 afterwards because the same paint then draws the dial and hands.
        paint.setAlpha(backgroundAlpha);
        canvas.drawBitmap(bitmaps.get(ThinlinePart.BACK), center.x - bitmaps.get(ThinlinePart.BACK).getWidth() / 2, center.y - bitmaps.get(ThinlinePart.BACK).getHeight() / 2, paint);
        paint.setAlpha(255);
    }
	
	public final void drawDayText(final Canvas canvas) {
        if (!showWeekDays) return;
        dayPaint.setTextSize(dayTextSize);
        // Time is converted to a Calendar for DayOfWeekDao's DAY_OF_WEEK lookup; periods are
        // stripped and the name is uppercased.
        Calendar time = TimeUtils.newCalendar();
        time.setTimeInMillis(this.time.toMillis(true));
        final String weekday = DayOfWeekDao.getShortDayName(time.get(Calendar.DAY_OF_WEEK)).replace(".", "").toUpperCase();
        // Half of dayTextOffset is applied from center: below it in full screen, above it for
        // widgets.
        canvas.drawText(weekday, center.x, center.y + dayTextOffset/2, dayPaint);
	}
	
    public final void drawDial(final Canvas canvas) {
        canvas.drawBitmap(bitmaps.get(ThinlinePart.DIAL), center.x - bitmaps.get(ThinlinePart.DIAL).getWidth() / 2, center.y - bitmaps.get(ThinlinePart.DIAL).getHeight() / 2, paint);
    }
    
    @Override
    public void layout(@Px int left, @Px int top, @Px int right, @Px int bottom) {
    	super.layout(left, top, right, bottom);
    	
    	// Bitmaps are rebuilt on every layout call, using the sizes last set by redraw.
    	updateBitmaps();
    }
	
    public final void drawAlarm(final Canvas canvas) {
        if (!isWidget) return;
        if (nextAlarm == null) return;

        // A new Paint per call, so the white bold alarm text leaves the shared paint unchanged.
        final Paint p = new Paint(paint);
        p.setColor(Color.WHITE);
        p.setFakeBoldText(true);
        p.setTextSize(alarmSize);

        final Rect bounds = new Rect();
        // The text width is measured to center it; the icon goes 30% of the text height below the
        // text's y, shifted right by a fifth of its width.
        p.getTextBounds(nextAlarm.getDisplayTimeString(), 0, nextAlarm.getDisplayTimeString().length(), bounds);
        final int height = bounds.height();
        final int width = bounds.width();

        canvas.drawText(nextAlarm.getDisplayTimeString(), center.x - width / 2, alarmTextY, p);
        int BmWidth = bitmaps.get(ThinlinePart.NEXT_ALARM_ICO).getWidth();
        canvas.drawBitmap(bitmaps.get(ThinlinePart.NEXT_ALARM_ICO), center.x - BmWidth/2 + (BmWidth/100F) * 20 , alarmTextY + (height / 100F) * 30, p);
    }
	
    public final void updateBitmaps() {
    	
    	setVisible(true);
    	
    	
        // Old bitmaps are recycled before being replaced, freeing their memory at once.
        for (Map.Entry<ThinlinePart, Bitmap> part : bitmaps.entrySet()) {
        	final Bitmap bitmap = part.getValue();
        	if (bitmap != null) bitmap.recycle();
        }
        
    	
        bitmaps.put(ThinlinePart.BACK, BitmapScaler.scaleBitmap(theme.decodeBitmap(ThinlinePart.BACK), faceWidth, faceHeight, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlinePart.DIAL, BitmapScaler.scaleBitmap(theme.decodeBitmap(ThinlinePart.DIAL), dialWidth, dialHeight, BitmapScaler.ScaleMode.FIT));
        // Hands and the alarm icon are scaled with width 0 and a target height; the back and dial
        // get both dimensions.
        bitmaps.put(ThinlinePart.HOUR, BitmapScaler.scaleBitmap(theme.decodeBitmap(ThinlinePart.HOUR), 0, hourHandSize, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlinePart.MINUTE, BitmapScaler.scaleBitmap(theme.decodeBitmap(ThinlinePart.MINUTE), 0, minuteHandSize, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlinePart.SECOND, BitmapScaler.scaleBitmap(theme.decodeBitmap(ThinlinePart.SECOND), 0, secondHandSize, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlinePart.NEXT_ALARM_ICO, BitmapScaler.scaleBitmap(theme.decodeBitmap(ThinlinePart.NEXT_ALARM_ICO), 0, alarmSize, BitmapScaler.ScaleMode.FIT));
        
        
        setVisible(false);
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}
	
}
