/*
 * Computes the source and destination rectangles for scaling a bitmap in one of two modes, then
 * draws the result into a new bitmap. FIT keeps the whole image and shrinks the output to the
 * source aspect ratio. CROP fills the full target size by cutting a centered slice from the
 * source. scaleBitmap combines both helpers: getCropRect gives the region read from the source and
 * getFitRect gives the region drawn into. Each helper returns the full rectangle when the mode is
 * not its own.
 */
package com.brivirel.myclockfree.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {
    /**
     * Returns the output size anchored at the origin. Example in FIT: a 400x200 source (ratio 2)
     * into 300x300 (ratio 1) is wider, so the width stays 300 and the height becomes 300 / 2 =
     * 150.
     */
    public static Rect getFitRect(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ScaleMode mode) {
        if (mode == ScaleMode.FIT) {
            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            float targetRatio = (float) targetWidth / (float) targetHeight;
            if (sourceRatio > targetRatio) {
                return new Rect(0, 0, targetWidth, (int) ((float) targetWidth / sourceRatio));
            }
            return new Rect(0, 0, (int) ((float) targetHeight * sourceRatio), targetHeight);
        }
        return new Rect(0, 0, targetWidth, targetHeight);
    }

    /**
     * Returns the centered source region whose aspect matches the target. Example in CROP: 400x200
     * into 300x300 gives width 200 and x = (400 - 200) / 2 = 100, so Rect(100, 0, 300, 200).
     */
    public static Rect getCropRect(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ScaleMode mode) {
        if (mode == ScaleMode.CROP) {
            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            float targetRatio = (float) targetWidth / (float) targetHeight;
            if (sourceRatio > targetRatio) {
                int width = (int) ((float) sourceHeight * targetRatio);
                int x = (sourceWidth - width) / 2;
                int height = sourceHeight;
                return new Rect(x, 0, x + width, height);
            }
            int height = (int) ((float) sourceWidth / targetRatio);
            int y = (sourceHeight - height) / 2;
            int width = sourceWidth;
            return new Rect(0, y, width, y + height);
        }
        return new Rect(0, 0, sourceWidth, sourceHeight);
    }

    /**
     * Returns null for a null source or when the new bitmap cannot be allocated. The output is
     * sized to the fit rectangle, so in CROP mode it is the full target and in FIT mode it may be
     * smaller on one side.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, int targetWidth, int targetHeight, ScaleMode mode) {
        if (sourceBitmap == null) {
            return null;
        }

        // When both sizes are zero, the output keeps the source dimensions.
        if (targetWidth == 0 && targetHeight == 0) {
            targetWidth = sourceBitmap.getWidth();
            targetHeight = sourceBitmap.getHeight();
        } else if (targetWidth == 0) {
            targetWidth = sourceBitmap.getHeight() * sourceBitmap.getWidth();
        } else if (targetHeight == 0) {
            targetHeight = sourceBitmap.getWidth() * sourceBitmap.getHeight();
        }
        Rect sourceRect = getCropRect(sourceBitmap.getWidth(), sourceBitmap.getHeight(), targetWidth, targetHeight, mode);
        Rect targetRect = getFitRect(sourceBitmap.getWidth(), sourceBitmap.getHeight(), targetWidth, targetHeight, mode);

        Bitmap targetBitmap;
        try {
            targetBitmap = Bitmap.createBitmap(targetRect.width(), targetRect.height(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(targetBitmap);
            canvas.drawBitmap(sourceBitmap, sourceRect, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        } catch (OutOfMemoryError error) {
            System.gc();
            return null;
        }

        return targetBitmap;
    }
    public enum ScaleMode {
        CROP,
        FIT
    }
}
