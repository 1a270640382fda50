/*
 * Plain mutable holder for a picker's max, current value, count and enabled and visible flags,
 * with no validation or behaviour beyond field access. Current, max and enabled have getters,
 * while count and visible have only setters.
 */
package com.brivirel.myclockfree.view.picker;

public class PickerState {

    public int max;
    public int current;
    public int count;
    public boolean enabled;
    public boolean visible;

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
