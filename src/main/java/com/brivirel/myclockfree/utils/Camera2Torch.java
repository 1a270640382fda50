/*
 * Drives the flash through the camera2 torch API. The id of a back-facing camera with a flash is
 * looked up once and cached. The availability listener clears that cache when the camera becomes
 * unavailable, so the next call looks it up again. Blinking runs on a Handler: startBlink posts
 * blinkTask, which toggles the torch every 150 ms and reposts itself. Once reset clears the
 * blinking flag, the next tick turns the torch off and stops.
 */
package com.brivirel.myclockfree.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.M)
@RequiresApi(api = Build.VERSION_CODES.M)
public class Camera2Torch implements TorchController.TorchDriver {

    @NonNull
    public final CameraManager cameraManager;
    @Nullable
    public String cameraId;
    @NonNull
    public final CameraManager.AvailabilityCallback availabilityCallback =
            new AvailabilityListener();

    public Camera2Torch(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * If a blink is running, the torch goes off at its next tick rather than here.
     */
    @Override
    public void reset() {
        blinking = false;
    }

    @Override
    public void turnOff() {
        try {
            setTorchMode(false);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void startBlink() {
        blinking = true;
        torchOn = false;
        handler.postDelayed(blinkTask, 150);
    }

    /**
     * Errors are logged and not rethrown, so a caller such as TorchController sees the call
     * succeed even if the torch did not change.
     */
    @Override
    public void turnOn() {
        try {
            setTorchMode(true);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Nullable
    public final String findCameraId() throws CameraAccessException {
        if (cameraId == null) {
            synchronized (this) {
                if (cameraId == null) {
                    cameraId = CameraUtils.findFlashCameraId(cameraManager);
                }
            }
        }
        return cameraId;
    }

    /**
     * Converts a missing camera into CAMERA_DISCONNECTED and an IllegalArgumentException from
     * setTorchMode into CAMERA_ERROR, so callers handle a single exception type.
     */
    public final void setTorchMode(final boolean mode) throws CameraAccessException {
        String id = findCameraId();
        if (id == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);
        }
        try {
            cameraManager.setTorchMode(id, mode);
        } catch (IllegalArgumentException e) {
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, e);
        }
    }

    public class AvailabilityListener extends CameraManager.AvailabilityCallback {

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            if (cameraId.equals(getCameraId(Camera2Torch.this))) {
                setCameraId(Camera2Torch.this, null);
            }
        }
    }

    public boolean torchOn = false;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that builds this
     * object.
     */
    public Handler handler = new Handler();
    public boolean blinking = false;

    public Runnable blinkTask = new Runnable() {

        @Override
        public void run() {
            // Once reset has cleared blinking, no repost is made and the torch is switched off.
            if (!isBlinking(Camera2Torch.this)) {
                getHandler(Camera2Torch.this).removeCallbacks(this);
                turnOff();
                return;
            }
            try {
                setTorchMode(torchOn);
            } catch (Exception e) {
                Timber.e(e);
            }
            torchOn = !torchOn;
            getHandler(Camera2Torch.this).postDelayed(getBlinkTask(Camera2Torch.this), 150);
        }
    };

    private static boolean isBlinking(Camera2Torch torch) {
        return torch.blinking;
    }

    private static Handler getHandler(Camera2Torch torch) {
        return torch.handler;
    }

    private static Runnable getBlinkTask(Camera2Torch torch) {
        return torch.blinkTask;
    }

    private static String getCameraId(Camera2Torch torch) {
        return torch.cameraId;
    }

    private static void setCameraId(Camera2Torch torch, String id) {
        torch.cameraId = id;
    }

}
