/*
 * Runs a polling loop that redraws the clock on the surface whenever a frame interval has passed,
 * building the clock view lazily through ClockSkinManager. Other threads steer it only through
 * volatile fields. setSize, reload and setAnimationRunning change what the next frame uses, and
 * resetLastDrawTime makes it draw at the next poll. setRunningAndReload(true) has to come before
 * start(), since run exits at once while running is false.
 */
package com.brivirel.myclockfree.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.brivirel.myclockfree.utils.ClockSkinManager;

/**
 * The render thread of ClockSV: draws the clock of the chosen skin onto the surface, once a second
 * (ten times a second while the drift animation runs). reload drops the clock view so the next
 * frame builds it again from the current settings.
 */
public class SurfaceViewDrawer extends Thread {

    private static final long FRAME_MILLIS = 1000L;
    private static final long ANIMATION_FRAME_MILLIS = 100L;
    /**
     * Interval between checks, so a frame can start up to this much after it falls due.
     */
    private static final long POLL_MILLIS = 20L;

    private final SurfaceHolder holder;
    private volatile boolean running;
    private volatile boolean reloadPending = true;
    private volatile boolean animationRunning;
    private volatile long lastDrawTime;
    private volatile int width;
    private volatile int height;
    private volatile ClockView view;

    public SurfaceViewDrawer(SurfaceHolder holder) {
        super("SurfaceViewDrawer");
        this.holder = holder;
    }

    public ClockView getView() {
        return view;
    }

    public void setAnimationRunning(boolean animationRunning) {
        this.animationRunning = animationRunning;
        ClockView current = view;
        if (current != null) {
            current.setAnimationRunning(animationRunning);
        }
    }

    /**
     * @param drawNow draw the rebuilt clock at once instead of at the next second
     */
    public void reload(boolean drawNow) {
        reloadPending = true;
        if (drawNow) {
            resetLastDrawTime();
        }
    }

    public void resetLastDrawTime() {
        lastDrawTime = 0;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        reload(true);
    }

    public void setRunningAndReload(boolean running) {
        this.running = running;
        reload(true);
    }

    @Override
    public void run() {
        while (running) {
            long now = SystemClock.elapsedRealtime();
            long frame = animationRunning ? ANIMATION_FRAME_MILLIS : FRAME_MILLIS;
            // With lastDrawTime at 0 the difference is the whole uptime, so a reset draws at the
            // next poll. For example, while animating, a frame drawn at 5000 ms makes the next one
            // due at 5100 ms.
            if (now - lastDrawTime >= frame) {
                lastDrawTime = now;
                drawFrame();
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the thread, as does setRunningAndReload(false) once the
                // current poll finishes.
                return;
            }
        }
    }

    private void drawFrame() {
        if (reloadPending || view == null) {
            // Cleared before the build, so a reload requested while the skin is being created
            // stays pending for the next frame.
            reloadPending = false;
            ClockView clock = ClockSkinManager.getInstance().createClockView();
            if (clock != null) {
                clock.setAnimationRunning(animationRunning);
                // Before setSize has run, the size is 0 and the clock is left unsized; setSize
                // then reloads, so the clock is rebuilt with the real size.
                if (width > 0 && height > 0) {
                    clock.setSize(width, height);
                }
            }
            view = clock;
        }
        ClockView clock = view;
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null while the surface is not ready; the frame is then skipped and
        // tried again at the next interval.
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            if (clock != null) {
                clock.updateTime();
                clock.drawContent(canvas);
            }
        } finally {
            // Posting in finally unlocks the surface even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
