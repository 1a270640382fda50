// Stand-in for SlideUp (com.mancj:SlideUp-Android, not served): a panel view that slides in from
// one edge and out again, with the members that the app calls under the library's own names.
package com.mancj.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import java.util.List;

public class SlideUp {

    public enum State { HIDDEN, SHOWED }

    /** What the panel tells of its moves; implement Slide, Visibility or both. */
    public interface Listener {
        interface Slide extends Listener {
            /** 0 = fully shown, 100 = fully hidden. */
            void onSlide(float percent);
        }

        interface Visibility extends Listener {
            void onVisibilityChanged(int visibility);
        }
    }

    private static final String TAG = "SlideUp";
    private static final long DURATION_MS = 300;

    private final View view;
    private final int gravity;
    private final List<Listener> listeners;
    private final boolean logging;
    private float percent;
    private ValueAnimator animator;

    SlideUp(View view, int gravity, State startState, List<Listener> listeners, boolean logging) {
        this.view = view;
        this.gravity = gravity;
        this.listeners = listeners;
        this.logging = logging;
        if (startState == State.HIDDEN) {
            hideImmediately();
        } else {
            showImmediately();
        }
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Slides the panel in. */
    public void show() {
        setVisibility(View.VISIBLE);
        slideTo(0f, false);
    }

    public void showImmediately() {
        cancel();
        setVisibility(View.VISIBLE);
        setPercent(0f);
    }

    /** Slides the panel out; it is gone once it is out. */
    public void hide() {
        if (isVisible()) slideTo(100f, true);
    }

    public void hideImmediately() {
        cancel();
        setPercent(100f);
        setVisibility(View.GONE);
    }

    private void slideTo(float target, boolean goneAtEnd) {
        cancel();
        ValueAnimator a = ValueAnimator.ofFloat(percent, target);
        a.setDuration(DURATION_MS);
        a.addUpdateListener(v -> setPercent((float) v.getAnimatedValue()));
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && goneAtEnd) setVisibility(View.GONE);
            }
        });
        animator = a;
        a.start();
    }

    private void cancel() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    private void setPercent(float value) {
        percent = value;
        // the panel moves out towards the edge it slides from, by its whole size at 100
        if (gravity == Gravity.TOP) {
            view.setTranslationY(-view.getHeight() * value / 100f);
        } else if (gravity == Gravity.BOTTOM) {
            view.setTranslationY(view.getHeight() * value / 100f);
        } else if (gravity == Gravity.START || gravity == Gravity.LEFT) {
            view.setTranslationX(-view.getWidth() * value / 100f);
        } else {
            view.setTranslationX(view.getWidth() * value / 100f);
        }
        for (Listener l : listeners) {
            if (l instanceof Listener.Slide) ((Listener.Slide) l).onSlide(value);
        }
    }

    private void setVisibility(int visibility) {
        if (view.getVisibility() == visibility) return;
        view.setVisibility(visibility);
        if (logging) Log.d(TAG, "visibility " + (visibility == View.VISIBLE ? "VISIBLE" : "GONE"));
        for (Listener l : listeners) {
            if (l instanceof Listener.Visibility) ((Listener.Visibility) l).onVisibilityChanged(visibility);
        }
    }
}
