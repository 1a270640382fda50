package com.brivirel.myclockfree.view.digital;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brivirel.myclockfree.utils.FontManager;

/**
 * One line of text in the digital clock font, fitted into a box. The sample (for example "88:88")
 * sets the text size, so every string drawn in the block keeps the same cells; drawWithShadow
 * draws the sample dimly as the unlit segments under the text.
 */
public class DigitalText {

    /** Horizontal alignment: left edge of the box. */
    public static final int ALIGN_LEFT = 3;
    /** Vertical alignments: top or bottom of the box; anything else centres. */
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_BOTTOM = 2;

    public boolean widgetStyle = false;

    /** Box: top, height, bottom. */
    public int topEdge;
    public int height;
    public int bottom;
    /** Space between the box top and the top of the glyphs. */
    public int topLimit;
    /** Space between the baseline and the box bottom. */
    public int bottomGap;
    /** Text: size of the sample, left x and baseline y, right end. */
    public int textWidth;
    public int textHeight;
    public int x;
    public int y;
    public int baseline;
    public int rightEdge;
    public int right;

    private final int boxLeft;
    private final int boxWidth;
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontal;
    private int vertical;
    private int offsetSide;
    private int offset;

    public DigitalText(String sample, int x, int y, int width, int height) {
        this.boxLeft = x;
        this.topEdge = y;
        this.boxWidth = Math.max(width, 1);
        this.height = Math.max(height, 1);
        this.bottom = y + this.height;
        paint.setTypeface(FontManager.getInstance().digitalTypeface);
        setColor2(Color.WHITE);

        // The largest size at which the sample fits the box both ways.
        paint.setTextSize(100f);
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        float scale = Math.min(boxWidth / (float) Math.max(bounds.width(), 1),
                this.height / (float) Math.max(bounds.height(), 1));
        paint.setTextSize(Math.max(100f * scale, 1f));
        shadowPaint.setTextSize(paint.getTextSize());
        shadowPaint.setTypeface(paint.getTypeface());
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
        place();
    }

    /**
     * @param horizontal ALIGN_LEFT or centred
     * @param vertical ALIGN_TOP, ALIGN_BOTTOM or centred
     */
    public void setAlignment(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        place();
    }

    /**
     * Moves the glyphs away from one edge of the box: side ALIGN_TOP keeps that much space above
     * them, ALIGN_BOTTOM below the baseline (so two blocks can share a top line or a baseline).
     */
    public void setOffset(int side, int offset) {
        this.offsetSide = side;
        this.offset = offset;
        place();
    }

    public void setColor2(int color) {
        paint.setColor(color);
        // The unlit segments: the same colour, faint.
        shadowPaint.setColor(Color.argb(widgetStyle ? 40 : 25, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void draw(Canvas canvas, String text) {
        if (text != null) {
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Draws the sample as unlit segments, then the text (if any) over it.
     */
    public void drawWithShadow(Canvas canvas, String sample, String text) {
        if (sample != null) {
            canvas.drawText(sample, x, y, shadowPaint);
        }
        draw(canvas, text);
    }

    private void place() {
        x = horizontal == ALIGN_LEFT ? boxLeft : boxLeft + (boxWidth - textWidth) / 2;
        x -= bounds.left;
        int glyphTop;
        if (vertical == ALIGN_TOP) {
            glyphTop = topEdge + (offsetSide == ALIGN_TOP ? offset : 0);
        } else if (vertical == ALIGN_BOTTOM) {
            glyphTop = bottom - textHeight - (offsetSide == ALIGN_BOTTOM ? offset : 0);
        } else {
            glyphTop = topEdge + (height - textHeight) / 2;
        }
        // bounds.top is the (negative) distance from the baseline up to the glyph top.
        baseline = glyphTop - bounds.top;
        y = baseline;
        topLimit = glyphTop - topEdge;
        bottomGap = bottom - baseline;
        rightEdge = x + bounds.left + textWidth;
        right = rightEdge;
    }
}
