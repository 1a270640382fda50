/*
 * A text view that always reports itself focused and ignores focus-loss events, so TextView
 * behaviour that depends on focus keeps running.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollingTextView extends AppCompatTextView {

	public ScrollingTextView(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public boolean isFocused() {
		return true;
    }

	@Override
    public void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
		// Only focus gains reach TextView; losses are dropped, so its focus-driven state is never
		// switched off.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

	@Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) super.onWindowFocusChanged(focused);
    }
}
