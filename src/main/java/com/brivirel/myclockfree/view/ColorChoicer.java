/*
 * Row of five tappable color circles for picking one of the preset clock colors. onSizeChanged
 * stores the new size and runs layoutItems, which fits a track into the view and computes one
 * circle center per color; onDraw then paints the circles. A touch-down inside a circle selects
 * its index, notifies the weakly held listener and triggers a redraw.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfref.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColorChoicer extends View {

    /**
     * Each index gives a color's position in colors and the order in which initColors adds it.
     */
    public static int INDEX_BLUE = 0;
    public static int INDEX_GREEN = INDEX_BLUE + 1;
    public static int INDEX_YELLOW = INDEX_BLUE + 2;
    public static int INDEX_RED = INDEX_BLUE + 3;
    public static int INDEX_WHITE = INDEX_BLUE + 4;

    public ArrayList<Integer> colors = new ArrayList<>(5);
    public ArrayList<Point> centers = new ArrayList<>(5);
    public int width = 100;
    public int height = 30;
    public int trackWidth;
    public int trackHeight;
    public int itemWidth;
    public int selectedIndex = 0;
    public int leftPadding;
    public int topPadding;
    public Point center;
    public int circleRadius;
    /**
     * Held weakly, so the caller must keep its own reference, or notifications stop once the
     * listener is collected.
     */
    public WeakReference<OnColorChangeListener> listener;

    public ColorChoicer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public ColorChoicer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
    }

    /**
     * Fits a track four times as wide as it is tall, one interval between each pair of the five
     * colors, minus a 10% cushion on the limiting side. Example: 500 × 100 gives a ratio of 5,
     * which is above 4, so trackHeight = 100 - 1 × 10 = 90, trackWidth = 360, leftPadding = 70,
     * topPadding = 5, itemWidth = 72 and circleRadius = 25, with centers at x = 106, 178, 250, 322
     * and 394 and y = 50.
     */
    public final void layoutItems() {
        float ratioAtm = Float.valueOf(width) / (float) height;
        int CUSHION = 10; //%
        float intervals = colors.size() - 1;
        if (ratioAtm <= intervals) {
            // width / 100 is integer division, so the cushion counts whole hundreds: a 250 px
            // width loses 20 px, not 25.
            trackWidth = Math.round(width - ((width / 100) * CUSHION));
            trackHeight = (int) (trackWidth / intervals);
        } else {
            trackHeight = Math.round(height - ((height / 100) * CUSHION));
            trackWidth = (int) (trackHeight * intervals);
        }

        center = new Point(width / 2, height / 2);
        leftPadding = (width - trackWidth) / 2;
        topPadding = (height - trackHeight) / 2;
        itemWidth = trackWidth / colors.size();
        circleRadius = (int) (trackHeight / 3.5f);

        centers.clear();
        for (int i = 0; i < colors.size(); i++) {
            int x = leftPadding + (itemWidth / 2) + (itemWidth * i);
            centers.add(i, new Point(x, center.y));
        }
        invalidate();
    }

    /**
     * The selected circle is drawn opaque with an outer ring at 1.2 times the radius, stroked at
     * 6% of the radius; the others are drawn at alpha 180. setAlpha comes after setColor because
     * setColor also sets the alpha from the color value.
     */
    public final void drawItems(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            paint.setStyle(Paint.Style.FILL);
            if (i == selectedIndex) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(180);
            }
            canvas.drawCircle(centers.get(i).x, centers.get(i).y, circleRadius, paint);
            if (i == selectedIndex) {
                paint.setAlpha(255);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((circleRadius / 100f) * 6f);
                canvas.drawCircle(centers.get(i).x, centers.get(i).y, circleRadius + ((circleRadius / 100f) * 20f), paint);
            }
        }
    }

    /**
     * Selects the first circle that contains the point; a touch outside every circle changes
     * nothing.
     */
    public final void selectAtPoint(Point point) {
        for (int i = 0; i < centers.size(); i++) {
            if (isWithinRadius(centers.get(i), circleRadius, point)) {
                setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Euclidean distance test that counts a point on the edge as inside.
     */
    public final boolean isWithinRadius(Point center, int radius, Point touch) {
        return Math.sqrt((center.x - touch.x) * (center.x - touch.x) + (center.y - touch.y) * (center.y - touch.y)) <= radius;
    }

    public final void initColors() {
        colors.add(INDEX_BLUE, ContextCompat.getColor(getContext(), R.color.digital_blue));
        colors.add(INDEX_GREEN, ContextCompat.getColor(getContext(), R.color.digital_green));
        colors.add(INDEX_YELLOW, ContextCompat.getColor(getContext(), R.color.digital_yellow));
        colors.add(INDEX_RED, ContextCompat.getColor(getContext(), R.color.digital_red));
        colors.add(INDEX_WHITE, ContextCompat.getColor(getContext(), R.color.digital_white));
    }

    public int getSelectedColor() {
        return colors.get(selectedIndex);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItems(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        layoutItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only the initial press picks a color; moves and releases go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectAtPoint(new Point(x, y));
        }
        return super.onTouchEvent(event);
    }

    public void setOnChangeListener(OnColorChangeListener listener) {
        this.listener = new WeakReference<OnColorChangeListener>(listener);
    }

    /**
     * The index must be a valid position in colors, or colors.get throws; the listener is called
     * before invalidate, and only while its referent is still alive.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (listener != null && listener.get() != null) {
            listener.get().onColorSelected(index, colors.get(index));
        }
        invalidate();
    }

    public interface OnColorChangeListener {
        public void onColorSelected(int index, int color);
    }
}
