/*
 * Maps each ThinlinePart to a drawable resource id and decodes that resource into a Bitmap through
 * the application context's resources. The widgetMode flag changes only the HOUR resource, so it
 * has to be set before that part is decoded. Each decodeBitmap call decodes the resource again,
 * and nothing is cached here.
 */
package com.brivirel.myclockfree.view.thinline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

public class ThinlineBitmaps {

    public boolean widgetMode;

    public enum ThinlinePart {
        BACK,
        DIAL,
        HOUR,
        MINUTE,
        SECOND,

        NEXT_ALARM_ICO
    }

    public Bitmap decodeBitmap(ThinlinePart part) {
        return BitmapFactory.decodeResource(ClockApplication.getAppContext().getResources(), getResourceId(part));
    }

    public final int getResourceId(ThinlinePart part) {
        switch (part) {
            case BACK:
                return R.drawable.widget_tinline_background;

            case DIAL:
                return R.drawable.thinline_dial;

            case HOUR:
                return widgetMode ? R.drawable.thinline_arrow_hour_widget : R.drawable.thinline_arrow_hour;

            case MINUTE:
                return R.drawable.thinline_arrow_minute;

            case SECOND:
                return R.drawable.thinline_arrow_second;

            case NEXT_ALARM_ICO:
                return R.drawable.s4_icon_alarm_2x3;
        }

        // Fallback after the switch, since every one of the six constants has a case above.
        return 0;
    }

    public void setWidgetMode(boolean widgetMode) {
        this.widgetMode = widgetMode;
    }
}
