/*
 * Fades registered views out and back in on a repeating schedule, active only while the save-pixel
 * setting is on. A CountdownTimer with auto restart calls startAnimation each time it completes,
 * and the animation drives every live view's alpha through applyAlpha. startPulse and stopPulse
 * turn the cycle on and off and register for StateEvent on the EventBus. That event's enabled flag
 * later starts or stops the timer. Views are held weakly, so the controller does not keep them
 * alive.
 */
package com.brivirel.myclockfree.utils;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.events.StateEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.brivirel.myclockfree.listener.PlaybackStateListener;

public class ViewFadeController {

    /**
     * Entries whose view was collected stay in the list until clearViews; applyAlpha skips them.
     */
    public ArrayList<WeakReference<View>> views = new ArrayList<>();
    public boolean running = false;
    public AnimatorSet pulseAnimator;
    public Context context;
    public CountdownTimer clockTicker;

    public ViewFadeController(Context context) {
        this.context = context;
        clockTicker = new CountdownTimer(new PlaybackStateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onComplete() {
                startAnimation();
            }

            @Override
            public void onTick() {

            }
        });
        // Auto restart makes the fade repeat after each completion of the timer.
        clockTicker.setAutoRestart(true);
        clockTicker.setDuration(60);
    }

    private void onAnimatorValue(ValueAnimator valueAnimator) {

        float alpha = (float) valueAnimator.getAnimatedValue();
        applyAlpha(alpha);
    }

    /**
     * Does nothing when the reference or its view is gone, which can happen between post and run.
     */
    public static void setViewAlpha(WeakReference capturedRef, float alpha) {
        if (capturedRef == null || capturedRef.get() == null) return;
        ((View) capturedRef.get()).setAlpha(alpha);
    }

    public boolean registerView(View view) {
        if (view == null) {
            return false;
        }
        // WeakReference has no equals(), so compare the referenced views
        for (WeakReference<View> ref : views) {
            // Identity check, so the same view is registered once; null and duplicates return
            // false.
            if (ref != null && ref.get() == view) {
                return false;
            }
        }
        views.add(new WeakReference<>(view));
        return true;
    }

    public void stopPulse() {
        EventBus.getDefault().unregister(this);
        running = false;
        // stop ticker
        setActive(false);
    }

    public void startPulse() {
        // Checked first because greenrobot EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        running = true;
        // start ticker
        setActive(true);
    }

    public final void startAnimation() {
        cancelAnimation();
        // Any earlier run is cancelled first, and nothing new starts once stopPulse has cleared
        // running.
        if (!running) return;
        pulseAnimator = new AnimatorSet();
        ValueAnimator.AnimatorUpdateListener l = this::onAnimatorValue;
        ValueAnimator a1 = ValueAnimator.ofFloat(1f, 0f);
        a1.setDuration(10000L);
        a1.addUpdateListener(l);
        ValueAnimator a2 = ValueAnimator.ofFloat(0f, 1f);
        a2.setDuration(10000L);
        a2.addUpdateListener(l);
        // a1 fades from 1 to 0 over 10 s. a2 then fades back to 1 over 10 s once both a1 and the
        // 10 s delay have passed, so one cycle takes 20 s.
        pulseAnimator.play(a2).after(10000L).after(a1);
        pulseAnimator.start();
    }

    public void clearViews() {
        views.clear();
    }

    public final void applyAlpha(float alpha) {
        if (context == null) return;

        for (WeakReference<View> ref : views) {
            if (ref != null && ref.get() != null) {
                // Posting makes each alpha change run on that view's UI thread.
                ref.get().post(() -> setViewAlpha(ref, alpha));
            }
        }
    }

    public void setActive(boolean active) {
        // With save-pixel off, every request takes the stop branch.
        active &= ClockApplication.findDatabase().isSavePixel();
        if (active) {
            clockTicker.setAutoRestart(true);
            clockTicker.start();
        } else {
            clockTicker.setAutoRestart(false);
            clockTicker.stop();
            cancelAnimation();
        }
    }

    public final void cancelAnimation() {
        // Only a running set is cancelled; alpha is then forced back to 1 so views are not left
        // faded.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.end();
            pulseAnimator.cancel();
            pulseAnimator = null;
            applyAlpha(1f);
        }
    }

    /**
     * greenrobot EventBus delivers this handler on the main thread, and enabled starts or stops
     * the timer through setActive.
     */
    public void onEventMainThread(StateEvent event) {
        setActive(event.enabled);
    }

}
