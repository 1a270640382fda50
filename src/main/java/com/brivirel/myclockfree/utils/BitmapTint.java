/*
 * Tints bitmaps in place by drawing each bitmap onto a canvas over itself through a color filter.
 * The filter is either a color matrix that replaces RGB with the tint while keeping alpha, or a
 * PorterDuff filter in a chosen mode. Before tinting, tintBitmap passes an immutable source
 * through BitmapScaler, because a Canvas can only draw into a mutable bitmap.
 */
package com.brivirel.myclockfree.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.brivirel.myclockfree.view.BaseView;

public class BitmapTint {
    public static void applyColorTint(Bitmap bitmap, int tint) {
        // The rows zero the source RGB and add the tint components as constant offsets, while
        // alpha passes through; with a red tint, a half-transparent pixel becomes red at the same
        // half alpha.
        float[] mat = new float[] { 0, 0, 0, 0, Color.red(tint),
                0, 0, 0, 0, Color.green(tint),
                0, 0, 0, 0, Color.blue(tint),
                0, 0, 0, 1, 0 };

        ColorMatrix m = new ColorMatrix(mat);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(m);
        Paint p = new Paint();

        p.setColorFilter(f);

        Canvas c = new Canvas(bitmap);
        c.drawBitmap(bitmap, 0, 0, p);
    }

    @SuppressLint ("NewApi")
    public static void applyOverlayTint(Bitmap src, int tint) {
        applyColorFilter(src, tint, PorterDuff.Mode.OVERLAY);
    }

    public static void applyColorFilter(Bitmap src, int tint, PorterDuff.Mode mode) {
        PorterDuffColorFilter filter = new PorterDuffColorFilter(tint, mode);
        Paint p = new Paint();
        p.setColorFilter(filter);

        // A null bitmap returns after the filter is built but before anything is drawn.
        if (src == null) {
            return;
        }
        Canvas c = new Canvas(src);
        c.drawBitmap(src, 0, 0, p);
    }

    public static Bitmap getViewBitmap(BaseView view) {
        view.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = view.getDrawingCache();
        return viewBitmap;
    }




    public static Bitmap tintBitmap(Bitmap src, int tint) {
        Bitmap scaledBitmap = src;
        // An immutable source is replaced by BitmapScaler's result; if that result is not null it
        // is tinted and returned in place of src.
        if (!scaledBitmap.isMutable()) {
            scaledBitmap = BitmapScaler.scaleBitmap(src, 0, 0, BitmapScaler.ScaleMode.FIT);
        }

        if (scaledBitmap != null) {
            applyColorTint(scaledBitmap, tint);
        }
        return scaledBitmap;
    }
}
