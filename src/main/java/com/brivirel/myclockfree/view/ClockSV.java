/*
 * Surface view for the clock that owns a SurfaceViewDrawer thread and, in pixel-saving mode,
 * slowly slides itself across the screen. The surface callbacks create, resize and join the
 * drawer, and register this view with EventBus while the surface lives; StateEvent messages then
 * start the drift cycle or ease the view back to rest. The animator update listeners store each
 * value in the translationX, translationY and scale fields and post the matching view setter, so
 * resetWithAnimation can start from the last animated values.
 */
package com.brivirel.myclockfree.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Keep;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.events.StateEvent;
import com.brivirel.myclockfree.fragments.AlarmFragment;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

public class ClockSV extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Drawer thread for the current surface; created in surfaceCreated, so it is null until the
     * first surface exists.
     */
    public SurfaceViewDrawer renderThread;
    /**
     * The running drift cycle, or null; cancelAnimation clears it, and the end listener uses that
     * null state to choose between restarting the set and rebuilding it.
     */
    public AnimatorSet animatorSet;

    /**
     * Last values pushed by the listeners; zero translation and scale 1 mean the view sits at
     * rest.
     */
    public float translationX = 0f, translationY = 0f, scale = 1f;
    public ValueAnimator.AnimatorUpdateListener translationYListener = this::onTranslationYUpdate;
    public ValueAnimator.AnimatorUpdateListener translationXListener = this::onTranslationXUpdate;
    public ValueAnimator.AnimatorUpdateListener scaleListener = this::onScaleUpdate;

    public ClockSV(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public ClockSV(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize();
    }

    private void applyTranslationY(float value) {
        setTranslationY(value);
    }

    /**
     * Records the value at once but applies it through post, so the view property is set on the UI
     * thread in a later message.
     */
    private void onTranslationYUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        post(() -> applyTranslationY(value));
        translationY = value;
    }

    private void applyTranslationX(float value) {
        setTranslationX(value);
    }

    private void onTranslationXUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        post(() -> applyTranslationX(value));
        translationX = value;
    }

    private void applyScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    private void onScaleUpdate(ValueAnimator animation) {
        final float value = (float) animation.getAnimatedValue();
        post(() -> applyScale(value));
        scale = value;
    }

    public final void initialize() {
        getHolder().addCallback(this);
        stopRenderThread();
    }

    /**
     * Builds a four-minute drift: 60 s from 0 to -range, 120 s from -range to finishTranslation,
     * then 60 s back to 0, on the X axis in landscape and on Y otherwise. The two 1-to-1 scale
     * animators hold scale at 1 during the first and last legs. Nothing starts unless pixel saving
     * is on and the alarm screen is not showing, and any earlier cycle is cancelled first.
     */
    public void startAnimation() {
        cancelAnimation();
        AppSettings settings = ClockApplication.findDatabase();
        if (settings == null) {
            return;
        }

        final boolean isLandscape = settings.isLandscape();
        final boolean isSavePixel = settings.isSavePixel();
        if (isSavePixel && !AlarmFragment.isShowing) {
            animatorSet = new AnimatorSet();
            float range;
            if (isLandscape) {
                // Landscape range is half the width times 0.2 for a DigitalClock or 0.5 otherwise;
                // for example, a 1920 px width with a digital clock gives 960 × 0.2 = 192 px.
                range = 1f * getWidth() / 2 * (renderThread.getView() instanceof DigitalClock ? 0.2f : 0.5f);
            } else {
                // getHeight() / 2 is integer division done before the float factor; a 1001 px
                // height gives 500 × 0.3 = 150 px.
                range = getHeight() / 2 * 0.3f;
            }
            float finishTranslation = range;
            // In portrait, when the feature flag is set and the app is not enabled, the far end of
            // the slide is pulled back by the ads_banner_height dimension.
            if (!isLandscape && BuildFlags.isEnabledFeature() && !ClockApplication.getInstance().isEnabled()) {
                finishTranslation -= getContext().getResources().getDimensionPixelSize(R.dimen.ads_banner_height);
            }

            final ValueAnimator keepScale = ValueAnimator.ofFloat(1, 1);
            keepScale.setDuration(60_000);
            keepScale.addUpdateListener(scaleListener);

            final ValueAnimator toTopRange = ValueAnimator.ofFloat(0, -range);
            toTopRange.setDuration(60_000);
            toTopRange.addUpdateListener(isLandscape ? translationXListener : translationYListener);

            final ValueAnimator fromTopRangeToRange = ValueAnimator.ofFloat(-range, finishTranslation);
            fromTopRangeToRange.setDuration(120_000);
            fromTopRangeToRange.addUpdateListener(isLandscape ? translationXListener : translationYListener);

            final ValueAnimator fromRangeToCenter = ValueAnimator.ofFloat(finishTranslation, 0);
            fromRangeToCenter.setDuration(60_000);
            fromRangeToCenter.addUpdateListener(isLandscape ? translationXListener : translationYListener);

            final ValueAnimator keepOrigScale = ValueAnimator.ofFloat(1, 1);
            keepOrigScale.setDuration(60_000);
            keepOrigScale.addUpdateListener(scaleListener);

            animatorSet.play(toTopRange).with(keepScale);
            animatorSet.play(fromTopRangeToRange).after(toTopRange);
            animatorSet.play(fromRangeToCenter).after(fromTopRangeToRange).with(keepOrigScale);

            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The restart is posted rather than run inside the end callback; if the set
                    // was cleared in the meantime, a fresh cycle is built from the current
                    // settings.
                    post(this::restart);
                }

                private void restart() {
                    if (animatorSet != null) {
                        animatorSet.start();
                    } else {
                        startAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();

            // Tells the drawer a drift is running; cancelAnimation switches this back off.
            if (renderThread != null) {
                renderThread.setAnimationRunning(true);
            }
        }
    }

    public void stopRenderThread() {
        if (renderThread != null) {
            renderThread.reload(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetTransform();
        if (renderThread != null) {
            renderThread.resetLastDrawTime();
        }
    }

    @Keep
    public void onEventMainThread(StateEvent event) {
        if (event.enabled) {
            startAnimation();
        } else {
            resetWithAnimation();
        }
    }

    /**
     * Cancels the drift and, if the view is away from rest, animates translation X, Y and scale
     * back to rest together over 300 ms, starting from the stored values. This set is a local, so
     * cancelAnimation cannot reach it.
     */
    public void resetWithAnimation() {
        cancelAnimation();
        if (translationX != 0 || translationY != 0 || scale != 1) {
            final ValueAnimator tranlationXAnimator = ValueAnimator.ofFloat(translationX, 0);
            tranlationXAnimator.setDuration(300);
            tranlationXAnimator.addUpdateListener(translationXListener);

            final ValueAnimator tranlationYAnimator = ValueAnimator.ofFloat(translationY, 0);
            tranlationYAnimator.setDuration(300);
            tranlationYAnimator.addUpdateListener(translationYListener);

            final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(scale, 1);
            scaleAnimator.setDuration(300);
            scaleAnimator.addUpdateListener(scaleListener);

            if (translationX != 0 || translationY != 0 || scale != 1) {
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(tranlationXAnimator, tranlationYAnimator, scaleAnimator);
                animatorSet.start();
            }
        }
    }

    /**
     * Snaps back to rest without animation, setting the fields and the view properties together so
     * they stay in step.
     */
    public void resetTransform() {
        cancelAnimation();
        translationX = 0f;
        translationY = 0f;
        scale = 1f;
        setTranslationX(translationX);
        setTranslationY(translationY);
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Listeners are removed before cancel because cancelling an AnimatorSet fires onAnimationEnd,
     * which would otherwise post a restart.
     */
    public final void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (renderThread != null) {
            renderThread.setAnimationRunning(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size change drops any drift, since the ranges were computed from the old width and
        // height.
        resetTransform();

        if (renderThread != null) {
            renderThread.setSize(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Registered here and unregistered in surfaceDestroyed, so StateEvent handling runs only
        // while a surface exists.
        EventBus.getDefault().register(this);

        // Each new surface gets a new drawer thread bound to this holder; a Thread can be started
        // only once, so an old drawer is never reused.
        renderThread = new SurfaceViewDrawer(getHolder());
        renderThread.setRunningAndReload(true);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        EventBus.getDefault().unregister(this);

        if (renderThread == null) {
            return;
        }
        // Stops the drawer, then blocks until its thread ends so that nothing draws to the surface
        // after this callback returns.
        renderThread.setRunningAndReload(false);
        boolean retry = true;
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {

                // we will try it again and again...
                Thread.currentThread().interrupt();
            }
        }
    }

}
