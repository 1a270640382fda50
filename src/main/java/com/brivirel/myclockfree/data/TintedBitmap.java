/*
 * Loads a drawable resource as a bitmap, scales it, and for digital clock skins tints it with that
 * skin's colour.
 */
package com.brivirel.myclockfree.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.BitmapTint;
import com.brivirel.myclockfree.utils.ClockSkinManager;

public class TintedBitmap {

    public final int colorId;
    public final int bitmapRes;
    public final int sizeHint;
    public final boolean tinted;
    public final Bitmap bitmap;

    public TintedBitmap(int colorId, int resId, int sizeHint) {
        this(colorId, resId, sizeHint, false);
    }

    /**
     * The skin colour is multiplied into the scaled bitmap only when isDigitalMode(colorId) is
     * true. tinted records the postFiltered argument, not whether that tint was applied; the
     * three-argument constructor passes false.
     */
    public TintedBitmap(int colorId, int resId, int sizeHint, boolean postFiltered) {
        this.colorId = colorId;
        this.bitmapRes = resId;
        this.sizeHint = sizeHint;

        Bitmap originalBitmap = BitmapFactory.decodeResource(ClockApplication.getAppResources(), resId);
        bitmap = BitmapScaler.scaleBitmap(originalBitmap, 0, 0, BitmapScaler.ScaleMode.FIT);

        if (ClockSkinManager.isDigitalMode(colorId)) {
            BitmapTint.applyColorFilter(bitmap, ClockSkinManager.getDigitalColor(colorId), PorterDuff.Mode.MULTIPLY);
        }
        tinted = postFiltered;
    }

}
