/*
 * Rating bar for native ad layouts that tints its progress drawable with a single color. When
 * built from code, the color is the theme's colorAccent. When built from XML, it is the
 * ao_rating_color attribute, falling back to that accent. init applies the tint once the color is
 * known.
 */
package com.applovin.nativeads;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.brivirel.ads.advertiser.base.AdvertiserStyleableRes;

public class NativeRatingBar extends AppCompatRatingBar {

    /**
     * Black only until a constructor resolves the accent or attribute color. init uses whatever
     * value is set at that moment.
     */
    private int mRatingBarColor = Color.BLACK;

    public NativeRatingBar(Context context) {
        super(context);

        // Handle layout via code if there is no attribute parameters
        parseAccentColor(context);
        init();
    }

    public NativeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // parseAttributes already calls init, so this second call reapplies the same tint.
        parseAttributes(context, attrs);
        init();
    }

    public NativeRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        init();
    }

    private void init() {
        getProgressDrawable().setTint(mRatingBarColor);
    }

    private void parseAccentColor(Context context) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // resolveAttribute fills value for the theme's colorAccent, and its data field is used
        // directly as the tint color.
        theme.resolveAttribute(R.attr.colorAccent, value, true);
        mRatingBarColor = value.data;
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // The theme accent is the fallback when no rating color attribute is set
        parseAccentColor(context);

        final TypedArray array = context.obtainStyledAttributes(attrs, AdvertiserStyleableRes.NativeRatingBar);
        // If the attribute is absent, getColor returns the accent color resolved just above.
        mRatingBarColor = array.getColor(AdvertiserStyleableRes.NativeRatingBar_ao_rating_color, mRatingBarColor);

        // The TypedArray is returned for reuse, so every value must be read before this call.
        array.recycle();

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final boolean isPreview = false;

        if (isPreview) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
