/*
 * Finds the first camera that passes a cheap id check and then reports both a flash unit and a
 * back-facing lens.
 */
package com.brivirel.myclockfree.utils;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@TargetApi(Build.VERSION_CODES.M)
public final class CameraUtils {
    @Nullable
    public static String findFlashCameraId(@NonNull CameraManager cameraManager)
            throws CameraAccessException {
        // Returns null when no camera qualifies.
        for (String cameraId : cameraManager.getCameraIdList()) {
            if (isFlashBackCamera(cameraManager, cameraId)) {
                return cameraId;
            }
        }
        return null;
    }

    public static boolean isFlashBackCamera(@NonNull CameraManager cameraManager,
                                            @NonNull String cameraId) throws CameraAccessException {
        // The id filter runs before getCameraCharacteristics, so cameras whose id does not start
        // with '0' are never queried.
        if (!isBackCameraId(cameraId)) {
            return false;
        }

        CameraCharacteristics chars = cameraManager.getCameraCharacteristics(cameraId);
        return hasFlashUnit(chars) && isBackFacing(chars);
    }

    public static boolean hasFlashUnit(@NonNull CameraCharacteristics chars) {
        // A missing key yields null, which counts as no flash.
        return Boolean.TRUE.equals(chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    public static boolean isBackFacing(@NonNull CameraCharacteristics chars) {
        Integer lensFacing = chars.get(CameraCharacteristics.LENS_FACING);

        // Comparing from the constant side makes a null lens facing count as not back-facing.
        return Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK).equals(lensFacing);
    }

    /**
     * Example: "0" passes, while "1" and the empty string fail.
     */
    public static boolean isBackCameraId(@NonNull String cameraId) {
        return !cameraId.isEmpty() && cameraId.charAt(0) == '0';
    }
}
