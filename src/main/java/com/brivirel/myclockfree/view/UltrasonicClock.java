/*
 * Sizes the clock from the view's bounds in redraw, rebuilds its scaled bitmaps in updateBitmaps
 * on each layout, and draws them in drawContent, which both onDraw and an outside renderer call.
 * drawContent skips the frame until center is set and the bitmaps exist, and also while the
 * visible flag is raised. updateBitmaps needs redraw to have set center first. The weekday comes
 * from a DayDial that is rebuilt with the face's sizes.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.annotation.Px;

import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.view.ultrasonic.DayDial;
import com.brivirel.myclockfree.view.ultrasonic.UltrasonicBitmaps;
import com.brivirel.myclockfree.view.ultrasonic.UltrasonicBitmaps.Element;

import java.util.EnumMap;
import java.util.Map;

/**
 * The futuristic analog clock: a dial with hour, minute and second hands and the day of the week
 * on a plate below the centre, built from the ultrasonic bitmaps like ThinlineClock. Widgets draw
 * a backing plate and their own dial.
 */
public class UltrasonicClock extends ClockView {

    public final UltrasonicBitmaps theme = new UltrasonicBitmaps();
    public final EnumMap<Element, Bitmap> bitmaps = new EnumMap<>(Element.class);
    public DayDial dayDial;
    public Point center;
    public int faceSize;
    public int dialSize;
    public int hourHandSize;
    public int minuteHandSize;
    public int secondHandSize;
    public int daySize;

    public UltrasonicClock(Context context) {
        super(context);
        // Built here so that dayDial is never null before the first updateBitmaps replaces it.
        dayDial = new DayDial(time);
    }

    public UltrasonicClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dayDial = new DayDial(time);
    }

    @Override
    public void redraw() {
        if (componentHeight == 0 || componentWidth == 0) return;
        center = new Point(componentWidth / 2, componentHeight / 2);

        // Square face from the shorter side, shrunk 5% for widgets and 20% full screen.
        int size = Math.min(componentWidth, componentHeight);
        // Worked through, a 1000 by 600 full-screen view gives size 600 - 120 = 480 and mult 4.8.
        // The dial is then 432 px, the hands 288, 408 and 422 (the cast drops the 0.4), and the
        // day plate 38. A 200 by 200 widget gives a size of 190 and a dial of 171.
        size -= (int) (size / 100F * (isWidget ? 5 : 20));
        final float mult = size / 100F;

        faceSize = size;
        dialSize = (int) (mult * 90);
        hourHandSize = (int) (mult * 60);
        minuteHandSize = (int) (mult * 85);
        secondHandSize = (int) (mult * 88);
        daySize = (int) (mult * 8);
    }

    @Override
    public void layout(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        super.layout(left, top, right, bottom);
        // Bitmaps are rebuilt on every layout pass; until redraw has set center this does nothing.
        updateBitmaps();
    }

    public final void updateBitmaps() {
        if (center == null) return;
        // Like the other clocks, the visible flag holds drawing off while the bitmaps are replaced.
        setVisible(true);
        for (Map.Entry<Element, Bitmap> part : bitmaps.entrySet()) {
            // Old bitmaps are recycled before the new ones are scaled, so nothing may draw from
            // the map until it has been filled again.
            if (part.getValue() != null) part.getValue().recycle();
        }
        bitmaps.clear();
        // BACK is built only for widgets, which matches the isWidget check in drawContent.
        if (isWidget) bitmaps.put(Element.BACK, scaled(Element.BACK, faceSize, faceSize));
        bitmaps.put(Element.DIAL, scaled(isWidget ? Element.DIAL_WIDGET : Element.DIAL, dialSize, dialSize));
        bitmaps.put(Element.HOUR, scaled(Element.HOUR, 0, hourHandSize));
        bitmaps.put(Element.MINUTE, scaled(Element.MINUTE, 0, minuteHandSize));
        bitmaps.put(Element.SECOND, scaled(Element.SECOND, 0, secondHandSize));
        dayDial = new DayDial(time);
        dayDial.setSize(daySize);
        setVisible(false);
    }

    private Bitmap scaled(Element part, int width, int height) {
        return BitmapScaler.scaleBitmap(theme.partBitmap(part), width, height, BitmapScaler.ScaleMode.FIT);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // While isVisible() is true the bitmaps are being replaced, so the frame is skipped.
        if (isVisible() || center == null || bitmaps.isEmpty()) return;

        if (isWidget) {
            // Only the backing plate takes backgroundAlpha; alpha goes back to 255 so the dial and
            // the hands draw opaque.
            paint.setAlpha(backgroundAlpha);
            drawCentered(canvas, bitmaps.get(Element.BACK));
            paint.setAlpha(255);
        }
        drawCentered(canvas, bitmaps.get(Element.DIAL));

        if (showWeekDays) {
            dayDial.time = time;
            dayDial.updateBitmap(theme);
            Bitmap day = dayDial.getBitmap();
            if (day != null) {
                // The top of the day plate sits a quarter of the dial below the centre, for
                // example 108 px for a 432 px dial.
                canvas.drawBitmap(day, center.x - day.getWidth() / 2f, center.y + dialSize / 4f, paint);
            }
        }

        // Hour, minute, then second, so the second hand ends up on top.
        drawHand(canvas, Element.HOUR, TimeUtils.getHourAngle(time.hour, time.minute));
        drawHand(canvas, Element.MINUTE, TimeUtils.getMinuteAngle(time.minute));
        if (showSeconds) {
            drawHand(canvas, Element.SECOND, TimeUtils.getSecondAngle(time.second));
        }
    }

    private void drawHand(Canvas canvas, Element hand, float angle) {
        // save and restore undo the rotation, so each hand starts from an unrotated canvas.
        canvas.save();
        canvas.rotate(angle, center.x, center.y);
        drawCentered(canvas, bitmaps.get(hand));
        canvas.restore();
    }

    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        // A missing bitmap, such as BACK outside widgets, is skipped.
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, center.x - bitmap.getWidth() / 2f, center.y - bitmap.getHeight() / 2f, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }
}
