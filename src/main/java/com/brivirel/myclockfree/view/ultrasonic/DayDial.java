/*
 * Caches the weekday label bitmap for the ultrasonic dial. It decodes and scales the image through
 * UltrasonicBitmaps and BitmapScaler only when no bitmap exists or the stored day number differs
 * from the shared Time.
 */
package com.brivirel.myclockfree.view.ultrasonic;

import android.graphics.Bitmap;
import android.text.format.Time;

import com.brivirel.myclockfree.utils.BitmapScaler;

public class DayDial {

    public Time time;
    public Bitmap bitmap;
    public int dayOfWeek;
    public int size;

    public DayDial(final Time time) {
        this.time = time;
        // Time.weekDay counts Sunday as 0, so adding one gives the 1 (Sunday) to 7 numbering that
        // dayBitmap takes.
        this.dayOfWeek = time.weekDay + 1;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public final boolean isCurrentDay() {
        return (bitmap != null) && dayOfWeek == (time.weekDay + 1);
    }
    public void updateBitmap(UltrasonicBitmaps assets) {
        if (isCurrentDay()) {
            return;
        }
        int itemSize = 0;
        bitmap = BitmapScaler.scaleBitmap(
                assets.dayBitmap(time.weekDay + 1),
                itemSize, size, BitmapScaler.ScaleMode.FIT);
    }
    public void setSize(int size) {
        this.size = size;
    }
}
