package com.brivirel.myclockfree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Simple implementation of ListView that shows all in the window.
 */
public class MyListView extends ListView {

	
	public MyListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The largest size an AT_MOST spec can hold makes the list tall enough for every row,
	    // leaving scrolling to an outer container.
	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    // Set listview height to large number and set mode to AT_MOST
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
