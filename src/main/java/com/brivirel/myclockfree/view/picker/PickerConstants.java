/*
 * Integer codes for NumPicker's scroll state: idle, dragging under a finger, and flinging.
 */
package com.brivirel.myclockfree.view.picker;

public final class PickerConstants {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private PickerConstants() {
    }
}
