/*
 * Keeps three static ringtone lists: nine presets and four noise sounds built from app resources,
 * and music tracks read from the device media store. The static blocks run in source order the
 * first time the class is used, so app resources must be reachable by then, and the device query
 * runs at that moment. Lookups by id fall back where the code provides it: unknown custom ids give
 * preset 1 and unknown noise ids give the first noise entry. Device tracks are listed only when
 * the read-audio permission for the running Android version is granted.
 */
package com.brivirel.myclockfree.data;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;

public class RingtoneCatalog {

    /**
     * Preset ids run from 1 to 9, matching the list size that findRingtone compares against.
     */
    public static final ArrayList<Ringtone> presetRingtones = new ArrayList<>(9);

    static {
        presetRingtones.add(new Ringtone(1, ClockApplication.getAppResources().getString(R.string.preset_mountain), Uri.parse("android.resource://com.brivirel.myclockfree/2131951635")));
        presetRingtones.add(new Ringtone(2, ClockApplication.getAppResources().getString(R.string.preset_old), Uri.parse("android.resource://com.brivirel.myclockfree/2131951638")));
        presetRingtones.add(new Ringtone(3, ClockApplication.getAppResources().getString(R.string.preset_digital), Uri.parse("android.resource://com.brivirel.myclockfree/2131951622")));
        presetRingtones.add(new Ringtone(4, ClockApplication.getAppResources().getString(R.string.preset_bells), Uri.parse("android.resource://com.brivirel.myclockfree/2131951619")));
        presetRingtones.add(new Ringtone(5, ClockApplication.getAppResources().getString(R.string.preset_get_funky), Uri.parse("android.resource://com.brivirel.myclockfree/2131951628")));
        presetRingtones.add(new Ringtone(6, ClockApplication.getAppResources().getString(R.string.preset_good_morning), Uri.parse("android.resource://com.brivirel.myclockfree/2131951629")));
        presetRingtones.add(new Ringtone(7, ClockApplication.getAppResources().getString(R.string.preset_mellow), Uri.parse("android.resource://com.brivirel.myclockfree/2131951632")));
        presetRingtones.add(new Ringtone(8, ClockApplication.getAppResources().getString(R.string.preset_electro), Uri.parse("android.resource://com.brivirel.myclockfree/2131951623")));
        presetRingtones.add(new Ringtone(9, ClockApplication.getAppResources().getString(R.string.preset_future), Uri.parse("android.resource://com.brivirel.myclockfree/2131951627")));
    }

    /**
     * Noise ids 1 to 4 overlap preset ids, so noise entries are looked up only through
     * findNoiseRingtone.
     */
    public static final ArrayList<Ringtone> noiseRingtones;

    static {
        noiseRingtones = new ArrayList<>(4);
        noiseRingtones.add(new Ringtone(1, ClockApplication.getAppResources().getString(R.string.white_noise), Uri.parse("android.resource://com.brivirel.myclockfree/2131951636")));
        noiseRingtones.add(new Ringtone(2, ClockApplication.getAppResources().getString(R.string.preset_fireplace_noise), Uri.parse("android.resource://com.brivirel.myclockfree/2131951626")));
        noiseRingtones.add(new Ringtone(3, ClockApplication.getAppResources().getString(R.string.preset_ocean_noise), Uri.parse("android.resource://com.brivirel.myclockfree/2131951637")));
        noiseRingtones.add(new Ringtone(4, ClockApplication.getAppResources().getString(R.string.preset_rain_noise), Uri.parse("android.resource://com.brivirel.myclockfree/2131951640")));


    }

    public static ArrayList<Ringtone> customRingtones;

    static {
        // Runs after the two blocks above; the list is empty when the permission is missing or the
        // query returns no cursor.
        loadCustomRingtones();
    }

    /**
     * Ids above the preset count (9) are treated as device tracks, others as presets. So 5 gives a
     * preset, 1234 gives a device track or preset 1 if it is not found, and 0 or below gives null.
     */
    public static Ringtone findRingtone(int id) {
        if (id > presetRingtones.size()) {
            return findCustomRingtone(id);
        }
        return findPresetRingtone(id);
    }

    public static boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(ClockApplication.getAppContext(), getReadAudioPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns an empty list without the permission or when the query gives no cursor. Otherwise it
     * lists music tracks sorted by artist then title, each named "artist - title" with a content
     * URI built from its media id.
     */
    public static ArrayList<Ringtone> loadDeviceRingtones(Context context) {
        ArrayList<Ringtone> result = new ArrayList<>();

        if (!hasAudioPermission()) {
            return result;
        }

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE
        };

        Uri uri;
        // uri.getPath() = /external/audio/media
        if (Build.VERSION.SDK_INT >= 29) {
            uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String orderBy = MediaStore.Audio.Media.ARTIST + ", " + MediaStore.Audio.Media.TITLE;
        Cursor cursor = context.getContentResolver()
                .query(uri, projection, where, null, orderBy);
        if (cursor == null) {
            return result;
        }
        int id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        while (cursor.moveToNext()) {
            long itemId = cursor.getLong(id);
            Uri itemUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    itemId);
            String itemArtist = cursor.getString(artist);
            String itemTitle = cursor.getString(title);

            result.add(new Ringtone((int) itemId, itemArtist + " - " + itemTitle, itemUri));
        }
        cursor.close();

        return result;
    }

    /**
     * Reads customRingtones directly, so unlike getCustomRingtones it never reloads. Ids in
     * excludedIds are left out.
     */
    public static ArrayList<Ringtone> getCustomRingtonesExcluding(ArrayList<Integer> excludedIds) {
        ArrayList<Ringtone> result = new ArrayList<>();

        for (int i = 0; i < customRingtones.size(); i++) {
            if (!excludedIds.contains(customRingtones.get(i).ringtoneId)) {
                result.add(customRingtones.get(i));
            }
        }

        return result;
    }

    public static Ringtone findNoiseRingtone(int id) {
        for (int i = 0; i < noiseRingtones.size(); i++) {
            if (noiseRingtones.get(i).ringtoneId == id) {
                return noiseRingtones.get(i);
            }
        }
        // Falls back to the first noise entry when no id matches.
        return noiseRingtones.get(0);
    }

    public static Ringtone findCustomRingtone(int id) {
        for (int i = 0; i < customRingtones.size(); i++) {
            if (customRingtones.get(i).ringtoneId == id) {
                return customRingtones.get(i);
            }
        }
        return findPresetRingtone(1);
    }

    /**
     * Returns null when no preset has the id.
     */
    public static Ringtone findPresetRingtoneById(int id) {
        for (int i = 0; i < presetRingtones.size(); i++) {
            if (presetRingtones.get(i).ringtoneId == id) {
                return presetRingtones.get(i);
            }
        }
        return null;
    }

    public static Ringtone findPresetRingtone(int presetId) {
        for (int i = 0; i < presetRingtones.size(); i++) {
            if (presetRingtones.get(i).ringtoneId == presetId) {
                return presetRingtones.get(i);
            }
        }
        return null;
    }

    public static ArrayList<Ringtone> getCustomRingtones() {
        // Reloads when the list is missing or empty, so tracks appear once the permission is
        // granted later.
        if (customRingtones == null || customRingtones.size() == 0) {
            loadCustomRingtones();
        }
        return RingtoneCatalog.customRingtones;
    }

    public static ArrayList<Ringtone> getPresetRingtones() {
        return RingtoneCatalog.presetRingtones;
    }

    public static ArrayList<Ringtone> getNoiseRingtones() {
        return noiseRingtones;
    }

    public static Ringtone getSelectedNoiseRingtone() {
        // The default is preset 1's id, which is then resolved in the noise list, not the preset
        // list.
        int ringtoneId = ClockApplication.findDatabase().getIntPref("white_noise_id", RingtoneCatalog.findPresetRingtoneById(1).ringtoneId);
        return RingtoneCatalog.findNoiseRingtone(ringtoneId);
    }

    public static void loadCustomRingtones() {
        customRingtones = loadDeviceRingtones(ClockApplication.getAppContext());
    }

    public static String getReadAudioPermission() {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_AUDIO; earlier versions use
        // READ_EXTERNAL_STORAGE.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
