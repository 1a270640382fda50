/*
 * Immutable ringtone entry made of an id, a display name and a playable URI, with a kind derived
 * from the id.
 */
package com.brivirel.myclockfree.data;

import android.net.Uri;

public class Ringtone {

    public final int ringtoneId;
    public final String name;
    public final Uri uri;
    public final int kind;

    public Ringtone(int id, String name, Uri uri) {
        this.ringtoneId = id;
        this.name = name;
        this.uri = uri;
        // Ids up to 9 get kind 1, the range the catalog's presets use; higher ids get kind 2,
        // which isUserRingtone reports.
        this.kind = id > 9 ? 2 : 1;
    }

    public boolean isUserRingtone() {
        return kind == 2;
    }

    @Override
    public String toString() {
        return "ItemRingtone{" +
                "id=" + ringtoneId +
                ", name='" + name + '\'' +
                ", uri=" + uri +
                ", type=" + kind +
                '}';
    }
}
