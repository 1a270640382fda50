/*
 * Abstract image view that holds a Time for subclasses to render. Callers size it, refresh or
 * replace the time, then capture what it draws as a bitmap.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.Time;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivirel.myclockfree.utils.BitmapTint;

public abstract class BaseView extends AppCompatImageView {

    public Time time = new Time();

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public abstract void drawContent(Canvas canvas);

    public void setSize(int w, int h) {
        layout(0, 0, w, h);
    }

    public void updateTime() {
        time.setToNow();
    }

    /**
     * Refreshes the held time and invalidates before the capture, so the bitmap is taken after the
     * time was set to now.
     */
    public Bitmap getBitmap() {
        updateTime();
        invalidate();
        return BitmapTint.getViewBitmap(this);
    }

    public Time getTime() {
        return time;
    }

    /**
     * Replaces the held object only when the two instants differ in milliseconds; the given Time
     * is kept by reference, so later changes to it also show here.
     */
    public void setTime(Time time) {
        if (this.time.toMillis(true) != time.toMillis(true)) {
            this.time = time;
        }
    }
}
