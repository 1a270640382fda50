/*
 * Uses view mode 5, which makes the shared updateViews start from digital_white instead of blue,
 * at scaledSize(6) by scaledSize(3).
 */
package com.brivirel.myclockfree.widget.clock.digital.white;

import android.graphics.Point;

import com.brivirel.myclockfree.widget.clock.digital.AbstractDigitalClockWidget;

public class DigitalClockWhiteWidget4x2 extends AbstractDigitalClockWidget {

	public DigitalClockWhiteWidget4x2() {
		super(5);
	}

	@Override
	public String getSourceName() {
		return "Widget Digital 4x2";
	}

	@Override
	public Point getWidgetSize() {
		return new Point(scaledSize(6), scaledSize(3));
	}
}
