/*
 * Handles touches on text that holds clickable links. On a finger lift it converts the touch point
 * to a character offset in the text layout. Every event, lifted or not, then goes on to the
 * standard link handling.
 */
package com.brivirel.myclockfree.privacy;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** 
 * Special movement method for clickable URL spans
 */
public class UrlSpanMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Padding is removed and scroll is added so the point is in layout coordinates;
                // e.g. a tap at x 50 with 10 left padding and 20 horizontal scroll gives x 60.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            }

        return super.onTouchEvent(widget, buffer, event);
    }
}
