// Stand-in for me.everything's providers-android (not served): a row of CalendarContract.Calendars,
// with the fields that the app reads.
package me.everything.providers.android.calendar;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import me.everything.providers.core.Entity;

public class Calendar extends Entity {
    public static final Uri uri = Calendars.CONTENT_URI;

    public String accountName;

    @Override
    protected void read(Cursor cursor) {
        accountName = getString(cursor, Calendars.ACCOUNT_NAME);
    }
}
