package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.brivirel.myclockfree.ClockApplication;

public class ViewUtils {

	/**
	 * Scales by display density: 10 dp at density 2.0 gives 20.0 px.
	 */
	public static float dipToPixels(int dipValue) {
		DisplayMetrics metrics = ClockApplication.getAppResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	public static int dipToPixelsInt(int dipValue) {
		// Truncates toward zero: 1 dp at density 1.5 gives 1.
		return (int) dipToPixels(dipValue);
	}

	public static void setViewEnabled(View view, boolean isEnabled) {
		setEnabledWithAlpha(view, isEnabled, 0.6f);
	}

	/**
	 * Enables or disables the view and, recursively, its children;
	 * disabled check boxes, radio buttons and image buttons are faded.
	 */
	public static void setEnabledWithAlpha(View view, boolean isEnabled, float alpha) {
		if ( view == null ) return;

		view.setEnabled(isEnabled);

		if (view instanceof CheckBox || view instanceof RadioButton
				|| view instanceof ImageButton) {
			float viewAlpha = isEnabled ? 1 : alpha;
			view.setAlpha(viewAlpha);
		}

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				// Children go through setViewEnabled, which always uses 0.6. A custom alpha
				// therefore reaches only the top-level view.
				setViewEnabled(vg.getChildAt(i), isEnabled);
			}
		}
	}

	public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * EXACTLY returns the spec size. AT_MOST caps the desired size: spec 300 with desired 500
	 * gives 300. UNSPECIFIED returns the desired size.
	 */
	public static int resolveMeasuredSize(int spec, int desiredSize) {
		int specSize = MeasureSpec.getSize(spec);
		int specMode = MeasureSpec.getMode(spec);

		switch (specMode) {
			case MeasureSpec.EXACTLY:
				return specSize;
			case MeasureSpec.AT_MOST:
				return Math.min(specSize, desiredSize);
			case MeasureSpec.UNSPECIFIED:
				return desiredSize;
		}

		// Reached only if the mode is none of the three MeasureSpec modes.
		return 0;
	}
}
