package me.everything.providers.android.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import androidx.core.content.contentValuesOf
import me.everything.providers.core.Data
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalendarProviderTest {

    /** The device's calendar store, as an SQLite table per content path. */
    class CalendarStore : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER, deleted INTEGER)")
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT)")
            return true
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            db.query(uri.pathSegments[0], projection, selection, args, null, null, sortOrder)

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, db.insert(uri.pathSegments[0], null, values))

        override fun shutdown() = db.close()

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** Queries as the app's CalendarEventProvider does. */
    class EventsBetween(context: Context) : CalendarProvider(context) {
        fun query(start: Long, end: Long): Data<Event> =
            getContentTableData(Event.uri, "(dtstart >=? AND dtend <=?)", arrayOf(start.toString(), end.toString()), null, Event::class.java)
    }

    @Test
    fun eventsAndCalendarsAreReadThroughTheContentResolver() {
        val store = Robolectric.setupContentProvider(CalendarStore::class.java, CalendarContract.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        val resolver = context.contentResolver
        resolver.insert(Events.CONTENT_URI, contentValuesOf(Events.TITLE to "inside", Events.ACCOUNT_NAME to "a@x", Events.DTSTART to 1000L,
            Events.DTEND to 2000L, Events.EVENT_TIMEZONE to "UTC", Events.ALL_DAY to 1, Events.DELETED to 0))
        resolver.insert(Events.CONTENT_URI, contentValuesOf(Events.TITLE to "overlaps", Events.DTSTART to 1500L, Events.DTEND to 3500L))
        resolver.insert(Calendars.CONTENT_URI, contentValuesOf(Calendars.ACCOUNT_NAME to "a@x"))
        resolver.insert(Calendars.CONTENT_URI, contentValuesOf(Calendars.ACCOUNT_NAME to "b@y"))

        val events = EventsBetween(context).query(500, 3000).list

        assertEquals(1, events.size)
        with(events[0]) {
            assertEquals(listOf<Any?>(1L, "inside", "a@x", 1000L, "UTC", true, false),
                listOf(id, title, accountName, dTStart, eventTimeZone, allDay, deleted))
        }
        assertEquals(listOf("a@x", "b@y"), CalendarProvider(context).calendars.list.map { it.accountName })
        store.shutdown()
    }
}
