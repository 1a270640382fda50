/*
 * Owns the flash on/off state and hands hardware work to a driver picked by manufacturer:
 * LegacyTorch on Samsung devices, Camera2Torch otherwise. Calls move the state through ready,
 * busy, on and off. Busy blocks further calls until release returns the state to ready. The
 * listener hears only the on and off states.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class TorchController {

    /**
     * Shared by all instances and raised once per successful turnOn.
     */
    public static int flashUsageCount = 0;

    public interface StateListener {
        void onStateChanged(int state);
    }

    // 0 - ready, 1 - on, 2 - busy, 3 - off
    public volatile int state = 0;

    public StateListener stateListener;
    public final boolean hasFlash;
    public TorchDriver driver;

    public interface TorchDriver {
        void reset();

        void turnOff();

        void startBlink();

        void turnOn();
    }

    public TorchController(Context context) {
        hasFlash = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            driver = new LegacyTorch(context);
        } else {
            driver = new Camera2Torch(context);
        }
    }

    public boolean isFlashAvailable() {
        return hasFlash;
    }

    /**
     * The call is ignored while busy.
     */
    public void toggle() {
        if (state == 1) {
            turnOff();
        } else if (state == 3 || state == 0) {
            turnOn();
        }
    }

    public void turnOn() {
        if (!hasFlash || state == 2) {
            return;
        }
        try {
            // Busy is set before the driver call so overlapping calls return early; any exception
            // moves the state to off.
            setState(2);
            driver.turnOn();
            setState(1);
            flashUsageCount++;
        } catch (Exception e) {
            e.printStackTrace();
            setState(3);
        }
    }

    public void turnOff() {
        // Acts only when on, and the off state is set even if the driver throws.
        if (!hasFlash || state == 2 || state != 1) {
            return;
        }
        try {
            driver.turnOff();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setState(3);
        }

    }

    public final void setState(int state) {
        // Duplicate states are dropped, and ready or busy are never reported to the listener.
        if (this.state == state) {
            return;
        }

        this.state = state;
        if (stateListener != null) {
            if (state == 1 || state == 3) {
                stateListener.onStateChanged(this.state);
            }
        }
    }

    public void startBlink() {
        if (!hasFlash || state == 2) {
            return;
        }
        // Turns a steady light off first. The state then stays busy for the whole blink, so toggle
        // and turnOn do nothing until release.
        turnOff();
        setState(2);
        driver.startBlink();
    }

    public void release() {
        // Returning to ready and resetting the driver ends a blink at the driver's next tick.
        setState(0);
        driver.reset();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void clearListener() {
        this.stateListener = null;
    }
}
