/*
 * Produces a hex MD5 string that identifies the device, using attribution data read from another
 * app's content provider. getDeviceIdHash first looks in a private preferences file. Only when
 * nothing is stored there does it query the provider through queryAttribution and hash the first
 * available identifier. queryAttribution turns every failure into an empty AttributionInfo, so
 * callers only need to check its fields for emptiness.
 */
package com.brivirel.ads.advertiser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.UUID;

public class AttributionIdUtil {

    /**
     * Provider read by queryAttribution; a null cursor or any exception while querying it yields
     * an AttributionInfo with null IDs and false.
     */
    public static final Uri attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static String getDeviceIdHash(Context context) {
        final String FB_PREF_FILE = "FBAdPrefs";
        final String FB_PREF_HASH_KEY = "deviceIdHash";
        SharedPreferences preferences = context.getSharedPreferences(FB_PREF_FILE, Context.MODE_PRIVATE);
        String hash = preferences.getString(FB_PREF_HASH_KEY, null);
        // A stored preference wins. Otherwise the Android ID is preferred, then the attribution
        // ID, then a random UUID as a last resort. md5 can return null, so the result can be null.
        if (TextUtils.isEmpty(hash)) {
            AttributionInfo attribution = queryAttribution(context.getContentResolver());
            if (!TextUtils.isEmpty(attribution.androidId)) {
                hash = Md5Hasher.md5(attribution.androidId);
            } else if (!TextUtils.isEmpty(attribution.attributionId)) {
                hash = Md5Hasher.md5(attribution.attributionId);
            } else {
                hash = Md5Hasher.md5(UUID.randomUUID().toString());
            }
        }
        return hash;
    }

    /**
     * Access to ContentProvider where facebook sdk stores info about User
     * @param content ContentResolver to access to data
     * @return {@link AttributionInfo} with data about the user
     */
    public static AttributionInfo queryAttribution(ContentResolver content) {
        final String ID_KEY = "aid";
        final String ANDROID_ID_KEY = "androidid";
        final String TRACK_KEY = "limit_tracking";
        Cursor cursor = null;
        try {
            final String[] projection = {ID_KEY, ANDROID_ID_KEY, TRACK_KEY};
            cursor = content.query(attributionUri, projection, null, null, null);
            // Only the first row is read; an empty cursor falls through to the empty result.
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(ID_KEY));
                String androidId = cursor.getString(cursor.getColumnIndex(ANDROID_ID_KEY));
                // Boolean.valueOf gives true only for the text "true" in any letter case; null or
                // any other text gives false. The result is stored as limitTracking.
                boolean trackEnabled = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(TRACK_KEY)));
                return new AttributionInfo(id, androidId, trackEnabled);
            }
            return new AttributionInfo(null, null, false);
        } catch (Exception e) {
            return new AttributionInfo(null, null, false);
        } finally {
            // The finally block runs on every path, including both early returns, so an opened
            // cursor is closed whatever the outcome.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static class AttributionInfo {

        public boolean limitTracking;

        public String attributionId;

        public String androidId;

        public AttributionInfo(String id, String androidId, boolean limitTracking) {
            this.attributionId = id;
            this.androidId = androidId;
            this.limitTracking = limitTracking;
        }

    }

    public static class Md5Hasher {

        @Nullable
        public static String md5(String string) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // The string is encoded as UTF-8 before hashing. A null input or any digest
                // failure lands in the catch, and the method returns null.
                byte[] bytes = string.getBytes("utf-8");
                return toHex(md.digest(bytes));
            } catch (Exception e) {
                return null;
            }
        }

        public static String toHex(byte[] bytes) {
            StringBuilder buf = new StringBuilder();
            for (byte b : bytes) {
                // Adding 0x100 forces three hex digits, so dropping the first digit keeps a
                // leading zero. For example, byte 0x0a becomes 0x10a, then "10a", then "0a"; byte
                // -1 masks to 0xff, becomes 0x1ff, then "ff".
                buf.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return buf.toString();
        }

    }

}
