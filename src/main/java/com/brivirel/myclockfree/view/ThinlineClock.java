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
import com.brivirel.myclockfree.view.thinline.ThinlineBitmaps.ThinlineParts;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Analog clock built from themed bitmaps centred on the view. redraw computes the sizes, and
 * layout rebuilds the bitmaps at those sizes.
 */
public class ThinlineClock extends ClockView {

	public HashMap<ThinlineParts, Bitmap> bitmaps = new HashMap<>(ThinlineParts.values().length);
	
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
		
		// Skips the frame while the visible flag is set. init sets it, and it stays set until the
		// first updateBitmaps completes.
		if (isVisible()) return;
		
		if (isWidget) drawBack(canvas);
		
		drawDial(canvas);
		if (isWidget && showAlarm) drawAlarm(canvas);
		drawDayText(canvas);
		drawHands(canvas);
		
	}

	@Override
	public void redraw() {
		if (componentHeight == 0 || componentWidth == 0) return;
        center = new Point(componentWidth / 2, componentHeight / 2);

        // Square face from the shorter side, shrunk 5% for widgets and 20% otherwise. At 500 x 400
        // full screen the face is 320, mult is 3.2 and the dial is 288.
        int size = Math.min(componentWidth, componentHeight);
        size -= (int) (size/100F*(isWidget ? 5 : 20));
        
        faceWidth  = size;
        faceHeight = size;
        
        // Hand and text sizes are percentages of the face. A 380 widget face gives an hour hand of
        // 228 and a minute hand of 304.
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
        	// Negative in widgets, so drawDayText puts the day above the centre; full screen puts
        	// it below.
        	dayTextOffset = (int) -(mult * 35);
        	
        	hourHandSize = (int) (mult * 60);
    		minuteHandSize = (int) (mult * 80);
    		secondHandSize = (int) (mult * 81);
    		
    		// The alarm text baseline sits 22% of the face below the centre.
    		alarmTextY = (int) (center.y + (mult * 22));
    		alarmSize = (int) (mult * 9);
    		
    		dialWidth = (int) ((size/100F) * 80);
            dialHeight = (int) ((size/100F) * 80);
        }
        
	}

	@Override
	public void setIsWidget(final boolean isWidget) {
		super.setIsWidget(isWidget);
		theme.setWidgetMode(isWidget);
	}
	
	public final void init() {
		// Holds drawing off until layout has built the bitmaps.
		setVisible(true);
		theme = new ThinlineBitmaps();
		// A copy, so changing size, colour and alignment here leaves the shared paint for the
		// hands untouched.
		dayPaint = new Paint(paint);
        dayPaint.setTypeface(FontManager.getInstance().regularTypeface);
        dayPaint.setColor(Color.WHITE);
        dayPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public final void drawHands(final Canvas canvas) {
		// Each hand rotates in its own save/restore around the centre, so the angles never add up.
		canvas.save();
        canvas.rotate(TimeUtils.getHourAngle(time.hour, time.minute), center.x, center.y);
        canvas.drawBitmap(bitmaps.get(ThinlineParts.HOUR), center.x - bitmaps.get(ThinlineParts.HOUR).getWidth() / 2, center.y - bitmaps.get(ThinlineParts.HOUR).getHeight() / 2, paint);
        canvas.restore();
        canvas.save();
        canvas.rotate(TimeUtils.getMinuteAngle(time.minute), center.x, center.y);
        canvas.drawBitmap(bitmaps.get(ThinlineParts.MINUTE), center.x - bitmaps.get(ThinlineParts.MINUTE).getWidth() / 2, center.y - bitmaps.get(ThinlineParts.MINUTE).getHeight() / 2, paint);
        canvas.restore();

        if (showSeconds) {
            canvas.save();
            canvas.rotate(TimeUtils.getSecondAngle(time.second), center.x, center.y);
            canvas.drawBitmap(bitmaps.get(ThinlineParts.SECOND), center.x - bitmaps.get(ThinlineParts.SECOND).getWidth() / 2, center.y - bitmaps.get(ThinlineParts.SECOND).getHeight() / 2, paint);
            canvas.restore();
        }
	}
	
	public final void drawBack(final Canvas canvas) {
        // paint is shared with the dial and hands, so alpha goes back to 255 after the back is
        // drawn.
        paint.setAlpha(widgetAlpha);
        canvas.drawBitmap(bitmaps.get(ThinlineParts.BACK), center.x - bitmaps.get(ThinlineParts.BACK).getWidth() / 2, center.y - bitmaps.get(ThinlineParts.BACK).getHeight() / 2, paint);
        paint.setAlpha(255);
    }
	
	public final void drawDayText(final Canvas canvas) {
        if (!showWeekDays) return;
        dayPaint.setTextSize(dayTextSize);
        Calendar time = TimeUtils.newCalendar();
        // Converted to Calendar for Calendar.DAY_OF_WEEK. Dots are dropped and letters uppercased,
        // so "Mon." becomes "MON".
        time.setTimeInMillis(this.time.toMillis(true));
        final String weekday = DayOfWeekDao.getShortDayName(time.get(Calendar.DAY_OF_WEEK)).replace(".", "").toUpperCase();
        canvas.drawText(weekday, center.x, center.y + dayTextOffset/2, dayPaint);
	}
	
    public final void drawDial(final Canvas canvas) {
        canvas.drawBitmap(bitmaps.get(ThinlineParts.DIAL), center.x - bitmaps.get(ThinlineParts.DIAL).getWidth() / 2, center.y - bitmaps.get(ThinlineParts.DIAL).getHeight() / 2, paint);
    }
    
    @Override
    public void layout(@Px int left, @Px int top, @Px int right, @Px int bottom) {
    	super.layout(left, top, right, bottom);
    	
    	// Bitmaps are rebuilt on every layout from the sizes of the last redraw.
    	updateBitmaps();
    }
	
    public final void drawAlarm(final Canvas canvas) {
        if (!isWidget) return;
        if (nextAlarm == null) return;

        final Paint p = new Paint(paint);
        p.setColor(Color.WHITE);
        p.setFakeBoldText(true);
        p.setTextSize(alarmSize);

        final Rect bounds = new Rect();
        // The measured width centres the text on center.x.
        p.getTextBounds(nextAlarm.getTimeString2(), 0, nextAlarm.getTimeString2().length(), bounds);
        final int height = bounds.height();
        final int width = bounds.width();

        canvas.drawText(nextAlarm.getTimeString2(), center.x - width / 2, alarmTextY, p);
        int BmWidth = bitmaps.get(ThinlineParts.NEXT_ALARM_ICO).getWidth();
        // The icon is shifted right by 20% of its width and sits below the baseline by 30% of the
        // text height.
        canvas.drawBitmap(bitmaps.get(ThinlineParts.NEXT_ALARM_ICO), center.x - BmWidth/2 + (BmWidth/100F) * 20 , alarmTextY + (height / 100F) * 30, p);
    }
	
    public final void updateBitmaps() {
    	
    	setVisible(true);
    	
    	
        // Old bitmaps are recycled before being replaced. The visible flag keeps drawContent away
        // from them meanwhile.
        for (Map.Entry<ThinlineParts, Bitmap> part : bitmaps.entrySet()) {
        	final Bitmap bitmap = part.getValue();
        	if (bitmap != null) bitmap.recycle();
        }
        
    	
        bitmaps.put(ThinlineParts.BACK, BitmapScaler.scaleBitmap(theme.getBitmap(ThinlineParts.BACK), faceWidth, faceHeight, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlineParts.DIAL, BitmapScaler.scaleBitmap(theme.getBitmap(ThinlineParts.DIAL), dialWidth, dialHeight, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlineParts.HOUR, BitmapScaler.scaleBitmap(theme.getBitmap(ThinlineParts.HOUR), 0, hourHandSize, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlineParts.MINUTE, BitmapScaler.scaleBitmap(theme.getBitmap(ThinlineParts.MINUTE), 0, minuteHandSize, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlineParts.SECOND, BitmapScaler.scaleBitmap(theme.getBitmap(ThinlineParts.SECOND), 0, secondHandSize, BitmapScaler.ScaleMode.FIT));
        bitmaps.put(ThinlineParts.NEXT_ALARM_ICO, BitmapScaler.scaleBitmap(theme.getBitmap(ThinlineParts.NEXT_ALARM_ICO), 0, alarmSize, BitmapScaler.ScaleMode.FIT));
        
        
        setVisible(false);
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}
	
}
