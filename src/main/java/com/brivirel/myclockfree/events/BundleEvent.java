/*
 * Event carrying an optional Bundle of extras, which may be null.
 */
package com.brivirel.myclockfree.events;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class BundleEvent {

    public final Bundle extras;

    public BundleEvent(@Nullable final Bundle extras) {
        this.extras = extras;
    }
}
