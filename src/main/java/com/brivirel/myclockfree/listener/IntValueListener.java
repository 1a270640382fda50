/*
 * Callback that receives a single int each time a watched value changes.
 */
package com.brivirel.myclockfree.listener;

public interface IntValueListener {
    void onValueChanged(int value);
}
