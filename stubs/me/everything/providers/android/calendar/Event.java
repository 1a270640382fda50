// Stand-in for me.everything's providers-android (not served): a row of CalendarContract.Events,
// with the fields that the app reads.
package me.everything.providers.android.calendar;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import me.everything.providers.core.Entity;

public class Event extends Entity {
    public static final Uri uri = Events.CONTENT_URI;

    public long id;
    public String title;
    public String accountName;
    public long dTStart;
    public String eventTimeZone;
    public boolean allDay;
    public boolean deleted;

    @Override
    protected void read(Cursor cursor) {
        id = getLong(cursor, Events._ID);
        title = getString(cursor, Events.TITLE);
        accountName = getString(cursor, Events.ACCOUNT_NAME);
        dTStart = getLong(cursor, Events.DTSTART);
        eventTimeZone = getString(cursor, Events.EVENT_TIMEZONE);
        allDay = getBoolean(cursor, Events.ALL_DAY);
        deleted = getBoolean(cursor, Events.DELETED);
    }
}
