/*
 * Digital clock widget using view mode 2, drawn at scaledSize(4) wide by scaledSize(2) high.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.graphics.Point;

public class DigitalClockWidget2x1 extends AbstractDigitalClockWidget {

    public DigitalClockWidget2x1() {
        super(2);
    }

    @Override
    public String getSourceName() {
        return "Widget Digital 2x1";
    }

    @Override
    public Point getWidgetSize() {
        return new Point(scaledSize(4), scaledSize(2));
    }
}
