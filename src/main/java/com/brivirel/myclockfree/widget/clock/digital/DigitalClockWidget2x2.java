/*
 * Digital clock widget using view mode 3, drawn as a square of scaledSize(4) by scaledSize(4).
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.graphics.Point;

public class DigitalClockWidget2x2 extends AbstractDigitalClockWidget {

    public DigitalClockWidget2x2() {
        super(3);
    }

    @Override
    public String getSourceName() {
        return "Widget Digital 2x2";
    }

    @Override
    public Point getWidgetSize() {
        return new Point(scaledSize(4), scaledSize(4));
    }
}
