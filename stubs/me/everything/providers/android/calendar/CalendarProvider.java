// Stand-in for me.everything's providers-android (not served): the calendar provider's tables
// (CalendarContract) through the ContentResolver. Only the members that the app calls.
package me.everything.providers.android.calendar;

import android.content.Context;
import me.everything.providers.core.AbstractProvider;
import me.everything.providers.core.Data;

public class CalendarProvider extends AbstractProvider {

    public CalendarProvider(Context context) {
        super(context);
    }

    /** Every calendar of the device's accounts. */
    public Data<Calendar> getCalendars() {
        return getContentTableData(Calendar.uri, null, null, null, Calendar.class);
    }
}
