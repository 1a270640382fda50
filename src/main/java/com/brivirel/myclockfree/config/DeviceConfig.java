/*
 * Holds the display measurements and the detected device maker, and saves and restores the music
 * and alarm stream volumes. getInstance creates one shared instance from a context, and
 * requireInstance throws until that has happened. The static savedVolumes map keeps one remembered
 * level per stream, where 0 means nothing is saved. setVolume records the current levels before
 * its first change, and restoreVolume puts a level back and clears its entry.
 */
package com.brivirel.myclockfree.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.support.StoreVendor;

import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class DeviceConfig {

	public float widthDp;
	public float heightDp;
	public Point screenSize;
	public StoreVendor manufacturer;
	
	public static DeviceConfig _instance;
	
	public final DisplayMetrics metrics;
	public final Display display;

    /**
     * Static, so all instances share it, and it is reset to 0 for both streams each time a
     * DeviceConfig is built.
     */
    public static HashMap<Integer, Integer> savedVolumes = new HashMap<Integer, Integer>();

	public DeviceConfig(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		detectManufacturer();
		screenSize = getRealScreenSize();
		// The real pixel size is divided by the density, e.g. 1080 px at density 3.0 gives 360 dp.
		widthDp = screenSize.x  / metrics.density;
		heightDp = screenSize.y  / metrics.density;

        savedVolumes.put(AudioManager.STREAM_MUSIC, 0);
        savedVolumes.put(AudioManager.STREAM_ALARM, 0);

	}

    /**
     * Returns the DeviceConfig instance, throws if it has not been created yet
     *
     * @return
     */
	public static DeviceConfig requireInstance() {
		if (_instance != null) {
			return _instance;
		}
		throw new IllegalStateException("DeviceConfig is not initialised");
	}

    /**
     * Returns the DeviceConfig instance, creating it from the given context if needed
     *
     * @param context
     * @return
     */
	public static DeviceConfig getInstance(Context context) {
		if (_instance == null) {
			_instance = new DeviceConfig(context);
		}
		return _instance;
	}

	public static boolean isRtl() {
		return isRtlLocale(Locale.getDefault());
	}

	public static boolean isRtlLocale(Locale locale) {
		// Judged by the directionality of the first character of the locale's display name, so
		// that name must not be empty.
		final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
				directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}

    public static boolean isLargeScreen(Context context) {
        // screenLayout is masked to its size bits, and both the large and the xlarge size classes
        // count as large.
        boolean xLarge = (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean Large = (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE;
        return (xLarge || Large);
    }

    /**
     * Unlike saveVolumeIfUnsaved, this overwrites a level saved earlier. A stream that is already
     * at maximum keeps its previous entry.
     */
    public void saveDefaultVolumes() {
        if (!isVolumeMax(AudioManager.STREAM_MUSIC))
            savedVolumes.put(AudioManager.STREAM_MUSIC, getVolume(AudioManager.STREAM_MUSIC));
        if (!isVolumeMax(AudioManager.STREAM_ALARM))
            savedVolumes.put(AudioManager.STREAM_ALARM, getVolume(AudioManager.STREAM_ALARM));
    }

	public final void detectManufacturer() {
		// Matched case-insensitively as a substring of Build.MANUFACTURER; any other maker gives
		// UNKNOWN.
		if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung")) {
			manufacturer = StoreVendor.SAMSUNG;
		} else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("amazon")) {
			manufacturer = StoreVendor.AMAZON;
		} else {
			manufacturer = StoreVendor.UNKNOWN;
		}
	}
	
	public int getScreenHeight() {
		return screenSize.y;
	}
	
	@SuppressLint("NewApi")
	public final Point getRealScreenSize() {
		Point size = new Point();
		display.getRealSize(size);
		return size;
	}

    public int getMaxVolume(int streamType) {
        return ((AudioManager)ClockApplication.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(streamType);
    }

    public int getVolume(int streamType) {
        return ((AudioManager)ClockApplication.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(streamType);
    }

    public boolean isVolumeMax(int streamType) {
        return getVolume(streamType) == getMaxVolume(streamType);
    }

    /**
     * A saved level is applied only when it is above 0 and differs from the maximum, and the entry
     * is reset to 0 in every case, so a second call does nothing. E.g. music saved at 7 of 15,
     * then raised to 15: restoring sets it back to 7.
     */
    public void restoreVolume(int streamType) {
        if (savedVolumes.containsKey(streamType)) {
            if (savedVolumes.get(streamType) > 0) {
                if (savedVolumes.get(streamType) != getMaxVolume(streamType)) {
                    setVolume(streamType, savedVolumes.get(streamType));
                }
            }
            savedVolumes.put(streamType, 0);
        }
    }

    /**
     * Saves only when no level is held yet and the stream is not at maximum, so repeated changes
     * keep the very first level.
     */
    private void saveVolumeIfUnsaved(int streamType) {
        Integer saved = savedVolumes.get(streamType);
        if ((saved == null || saved == 0) && !isVolumeMax(streamType))
            savedVolumes.put(streamType, getVolume(streamType));
    }

    public void setVolumeToMax(int streamType) {
        setVolume(streamType, getMaxVolume(streamType));
    }
    /**
     * The value is a stream volume index in 0..getMaxVolume(streamType). The level before the
     * first change is saved, so that level is what restoreVolume brings back.
     */
    public void setVolume(int streamType, int percent) {
        // Both streams are saved, whichever streamType is being changed.
        saveVolumeIfUnsaved(AudioManager.STREAM_MUSIC);
        saveVolumeIfUnsaved(AudioManager.STREAM_ALARM);
        if (getVolume(streamType) == percent) return;
        AudioManager am = (AudioManager)ClockApplication.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Flags 0: the change is made without showing the volume UI or playing a sound.
        am.setStreamVolume(streamType, percent, 0);
    }

}
