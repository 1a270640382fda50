/*
 * Drives the flash through the older android.hardware.Camera API by opening the camera, setting
 * its flash mode and starting a preview on a SurfaceTexture. For steady light, turnOn opens the
 * camera and holds it until turnOff releases it. Blinking opens the camera once and keeps its
 * Parameters. A Handler task then flips the flash mode every 150 ms until reset clears the
 * blinking flag, after which the next tick releases the camera.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import java.io.IOException;

import timber.log.Timber;

public class LegacyTorch implements TorchController.TorchDriver {

    public Camera.Parameters parameters;
    public Camera camera;
    public boolean torchOn = false;
    public Handler handler = new Handler();
    public boolean blinking = false;
    /**
     * Counts failed startBlink attempts; reset and a successful start set it back to zero.
     */
    public int retryCount = 0;

    public Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // After reset, the next tick stops reposting and frees the camera.
            if (!isBlinking(LegacyTorch.this)) {
                getHandler(LegacyTorch.this).removeCallbacks(this);
                releaseCamera();
                return;
            }
            try {
                // The first tick sets torch because torchOn starts false, so the light comes on
                // first and then alternates.
                getParameters(LegacyTorch.this).setFlashMode(torchOn ? "off" : "torch");
                camera.setParameters(getParameters(LegacyTorch.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            torchOn = !torchOn;
            getHandler(LegacyTorch.this).postDelayed(getBlinkTask(LegacyTorch.this), 150);
        }
    };

    /**
     * The context is not used.
     */
    public LegacyTorch(Context context) {
    }

    @Override
    public void reset() {
        retryCount = 0;
        blinking = false;
    }

    @Override
    public void turnOff() {
        releaseCamera();
    }

    @Override
    public void startBlink() {
        // On failure the camera is released and the method calls itself again. Failures 1 to 3
        // each retry and the fourth stops, so there are up to four attempts. The count stays at
        // four until reset, so later failing calls do not retry.
        try {
            camera = Camera.open();
            parameters = camera.getParameters();
            blinking = true;
            torchOn = false;
            try {
                camera.setPreviewTexture(new SurfaceTexture(10));
            } catch (IOException e) {
                Timber.e(e);
            }
            camera.startPreview();
            camera.autoFocus(null);
            handler.postDelayed(blinkTask, 150);
            retryCount = 0;
        } catch (Exception e) {
            releaseCamera();
            if (++retryCount <= 3) {
                startBlink();
            }
        }
    }

    /**
     * Exceptions from open or setParameters propagate, so TorchController sets state 3. A camera
     * that opened before the failure is released first, so a later turnOn can open it again.
     */
    @Override
    public void turnOn() {
        camera = Camera.open();
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            try {
                camera.setPreviewTexture(new SurfaceTexture(10));
            } catch (IOException e) {
                Timber.e(e);
            }
            camera.startPreview();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            releaseCamera();
            throw e;
        }
    }

    /**
     * Sets camera to null after release, so repeated calls and calls with no open camera do
     * nothing.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static boolean isBlinking(LegacyTorch torch) {
        return torch.blinking;
    }

    private static Handler getHandler(LegacyTorch torch) {
        return torch.handler;
    }

    private static Runnable getBlinkTask(LegacyTorch torch) {
        return torch.blinkTask;
    }

    private static Camera.Parameters getParameters(LegacyTorch torch) {
        return torch.parameters;
    }
}
