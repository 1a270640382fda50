/*
 * Digital clock widget using view mode 4 at scaledSize(6) by scaledSize(3), starting from the blue
 * colour.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.graphics.Point;

public class DigitalClockWidget4x2 extends AbstractDigitalClockWidget {

	public DigitalClockWidget4x2() {
		super(4);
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
