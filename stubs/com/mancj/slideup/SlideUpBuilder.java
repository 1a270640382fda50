// Stand-in for SlideUp's builder (com.mancj:SlideUp-Android, not served): the setters that the app
// calls, under the library's own names.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideUpBuilder {
    private final View view;
    private final List<SlideUp.Listener> listeners = new ArrayList<>();
    private int gravity = Gravity.BOTTOM;
    private SlideUp.State startState = SlideUp.State.HIDDEN;
    private boolean logging;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withListeners(SlideUp.Listener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    /** The edge the panel slides from: Gravity.TOP, BOTTOM, START or END. */
    public SlideUpBuilder withStartGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SlideUpBuilder withLoggingEnabled(boolean enabled) {
        this.logging = enabled;
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        this.startState = state;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, gravity, startState, listeners, logging);
    }
}
