/*
 * Holds one alarm's settings as public fields and moves them between memory, the "my_alarms" table
 * and a small legacy JSON file. A row is read through the Cursor constructor and written back by
 * save(), which also saves the repeat days through AlarmDayDao and updates the scheduler and a
 * global option. Repeat days live apart from the row: the Cursor constructor loads them, and
 * build() loads them for an existing id when none were given. The nested builder writes straight
 * into one enclosing Alarm made by newBuilder(). The legacy path stores a subset of sound, snooze
 * and dismiss settings in a file on an RxJava io thread, and loadLegacyJson() reads it back into
 * this instance.
 */
package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.dismiss.DismissType;
import com.brivirel.myclockfree.utils.DateUtils;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Alarm {

    // data
    public boolean active;
    public long created;
    public long id;
    public long lastTime;
    public long updated;
    public long snoozeTs = 0;
    public long preAlarmSkipTs;
    public String notes = BuildFlags.emptyString;
    public int hour = BuildFlags.DEFAULT_HOUR;
    public int minute = BuildFlags.DEFAULT_MINUTE;
    /**
     * Every construction, including the Cursor constructor, reads the default snooze duration from
     * the database before any other value is assigned.
     */
    public int snooze = ClockApplication.findDatabase().getKdSnoozeDuration();
    public ArrayList<Integer> days;
    public int volume;
    public boolean vibration;
    public boolean incVolume;
    public int ringtoneId;
    public boolean flash;
    public boolean preAlarm;
    public int preAlarmAttempts;
    public int snoozeCounter;
    public int dismissType;
    public String dismissSettings;
    public long eventId;
    public String eventDesc;
    public long eventDate;

    /**
     * created and updated start equal, which is exactly what isNew() tests. The builder later
     * replaces updated with System.currentTimeMillis(), so the two may no longer match.
     */
    public Alarm() {
        this.eventDesc = BuildFlags.emptyString;
        this.created = this.updated = TimeUtils.currentTimeMillis();
    }

    /**
     * Any non-positive id falls back to ringtone 1: 0 or -3 gives 1, while 5 stays 5.
     */
    public int getRingtoneIdOrDefault() {
        return (this.ringtoneId <= 0)
                ? 1
                : this.ringtoneId;
    }

    public boolean isVibration() {
        return this.vibration;
    }

    public int getVolume() {
        return this.volume;
    }

    public int getMinute() {
        return this.minute;
    }

    /**
     * Both a null list and an empty list count as not repeating.
     */
    public boolean isNotRepeating() {
        return (!hasDays());
    }

    public long getId() {
        return this.id;
    }

    public void setPreAlarm(boolean prealarm) {
        this.preAlarm = prealarm;
    }

    public long getPreAlarmSkipTs() {
        return this.preAlarmSkipTs;
    }

    public void setPreAlarmSkipTs(long timestamp) {
        this.preAlarmSkipTs = timestamp;
    }

    public boolean isPreAlarm() {
        return this.preAlarm;
    }

    public boolean isFlash() {
        return this.flash;
    }

    public String getNotes() {
        return this.notes;
    }

    public boolean isActive() {
        return this.active;
    }

    public long getEventId() {
        return this.eventId;
    }

    public long getEventDate() {
        return this.eventDate;
    }

    public int getHour() {
        return this.hour;
    }

    /**
     * Only the minute is zero-padded, so hour 7 and minute 5 give "7:05" and hour 14 and minute 30
     * give "14:30".
     */
    public String getTimeString() {
        return String.valueOf(this.getHour()) + ":" + String.format("%02d", this.getMinute());
    }

    public boolean hasDays() {
        return (this.days != null && this.days.size() > 0);
    }

    /**
     * Tests only the snooze duration field, not snoozeTs, so any alarm with a positive snooze
     * setting reports true.
     */
    public boolean isSnoozed() {
        return this.snooze > 0;
    }

    public int getSnooze() {
        return this.snooze;
    }

    public int getSnoozeCounter() {
        return this.snoozeCounter;
    }

    public long getSnoozeTs() {
        return this.snoozeTs;
    }

    public ArrayList<Integer> getDays() {
        return this.days;
    }

    public long getUpdated() {
        return this.updated;
    }

    /**
     * Writes the JSON text with writeUTF to alarm_legacy.ser in the app files directory and emits
     * true. An IOException emits false instead; an encoded text longer than writeUTF's 65535-byte
     * limit is one such case. onComplete runs in finally, so the emitter completes on both paths.
     * Closing the ObjectOutputStream explicitly flushes its buffer before success is reported, and
     * try-with-resources closing it again has no further effect.
     */
    public static void writeLegacyJson(JSONObject obj, io.reactivex.ObservableEmitter<Boolean> e) throws Exception {
        try (final FileOutputStream fos = new FileOutputStream(ClockApplication
                    .getInstance().getFilesDir() + "//alarm_legacy.ser");
             final ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeUTF(obj.toString());
            oos.close();
            fos.close();

            e.onNext(true);
        } catch (IOException e1) {
            e1.printStackTrace();
            e.onNext(false);
        } finally {
            e.onComplete();
        }
    }

    // legacy methods ********************************
    public void saveLegacyAsync() {
        // Packs seven settings into JSON and hands the file write to writeLegacyJson on
        // Schedulers.io(), so the caller never waits for disk. JSONObject.put with a null value
        // drops the key, so a null dismissSettings leaves no "dismiss_settings" entry.
        final JSONObject obj = new JSONObject();

        // put some info into json

        try {
            obj.put("ring_id", this.ringtoneId);
            obj.put("vibration", this.vibration);
            obj.put("fade", this.incVolume);
            obj.put("snooze", this.snooze);
            obj.put("dismiss_type", this.dismissType);
            obj.put("dismiss_settings", this.dismissSettings);
            obj.put("volume", this.volume);
        } catch (JSONException e1) {
            // If any put fails, nothing is written and no background work starts.
            e1.printStackTrace();
            return;
        }

        // write data to file in background thread

        io.reactivex.Observable.<Boolean>create(e -> writeLegacyJson(obj, e))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Reads back what saveLegacyAsync wrote and overwrites the matching fields of this instance. A
     * missing file, a read error or unparsable JSON returns before any field changes.
     */
    public void loadLegacyJson() {
        final JSONObject obj;

        // read json

        try (final FileInputStream fis = new FileInputStream(ClockApplication
                    .getInstance().getFilesDir() + "//alarm_legacy.ser");
             final ObjectInputStream ois = new ObjectInputStream(fis)) {
            obj = new JSONObject(ois.readUTF());
            ois.close();
            fis.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // populate fields

        try {
            // Each getter throws on a missing or mistyped key, and fields are assigned one by one.
            // If "volume" is absent, for example, every earlier field has already taken its new
            // value and only volume keeps its old one.
            this.ringtoneId = obj.getInt("ring_id");
            this.vibration = obj.getBoolean("vibration");
            this.incVolume = obj.getBoolean("fade");
            this.snooze = obj.getInt("snooze");
            this.dismissType = obj.getInt("dismiss_type");
            // "dismiss_settings" is read only for non-STANDARD types, because saving a null value
            // leaves the key out. For STANDARD the current dismissSettings is kept.
            if (this.dismissType != DismissType.STANDARD.ordinal()) {
                this.dismissSettings = obj.getString("dismiss_settings");
            }
            this.volume = obj.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // common methods *******************************


    public void incrementPreAlarmAttempts() {
        // Cycles through 1 to 3: starting at 0 it gives 1, 2, 3, then wraps from 4 back to 1. A
        // counter set above 3 through the setter resets to 1 on the next call.
        this.preAlarmAttempts++;
        if (this.preAlarmAttempts > 3) {
            this.preAlarmAttempts = 1;
        }
    }

    public boolean isIncVolume() {
        return this.incVolume;
    }

    public boolean isNew() {
        return created == updated;
    }

    /**
     * Joins the calendar day of eventDate with this alarm's hour and minute in the default time
     * zone, with seconds and milliseconds zeroed, and compares the result to now. An eventDate of
     * 0 never expires. The exact current millisecond does not count as past, so the difference
     * must be strictly negative.
     */
    public boolean isExpired() {
        if (eventDate == 0L) return false;

        final Date date = new Date(eventDate);
        final Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        cl.set(Calendar.HOUR_OF_DAY, hour);
        cl.set(Calendar.MINUTE, minute);
        cl.set(Calendar.SECOND, 0);
        cl.set(Calendar.MILLISECOND, 0);
        return (cl.getTimeInMillis() - System.currentTimeMillis()) < 0;
    }

    /**
     * Replaces days with whatever the DAO returns for the current id. Call it only once id holds a
     * real row id.
     */
    public void loadDays() {
        final AlarmDayDao dao = new AlarmDayDao();
        this.days = dao.getDaysForAlarm(this.id);
    }

    /**
     * Inserts or replaces the row, saves the days under the returned row id, cancels the scheduled
     * alarm if the alarm is inactive, and returns the row id. An id of 0 marks a new alarm and
     * resets both timestamps; otherwise only updated changes.
     */
    public long save() {
        if (this.id == 0L) {
            this.updated = this.created = System.currentTimeMillis();
        } else {
            this.updated = System.currentTimeMillis();
        }

        final ContentValues cv = new ContentValues();
        // A null _id lets SQLite assign a new row id. A positive id makes replace() remove the
        // existing row with that id and insert the new values.
        cv.put("_id", this.id > 0L ? this.id : null);
        cv.put("active", this.active ? 1 : 0);
        cv.put("created", this.created);
        cv.put("updated", this.updated);
        cv.put("last_time", this.lastTime);
        cv.put("notes", this.notes);
        cv.put("hour", this.hour);
        cv.put("min", this.minute);
        cv.put("snooze", this.snooze);
        cv.put("snooze_ts", this.snoozeTs);
        cv.put("ringtone_id", this.ringtoneId);
        cv.put("volume", this.volume);
        cv.put("inc_volume", this.incVolume ? 1 : 0);
        cv.put("vibration", this.vibration ? 1 : 0);
        cv.put("flash", this.flash ? 1 : 0);
        cv.put("is_pre_alarm", this.preAlarm ? 1 : 0);
        cv.put("pre_alarm_skip_ts", this.preAlarmSkipTs);
        cv.put("snooze_counter", this.snoozeCounter);
        cv.put("pre_alarm_attempts", this.preAlarmAttempts);
        cv.put("dismiss_type", this.dismissType);
        cv.put("dismiss_settings", this.dismissSettings);
        cv.put("event_id", this.eventId);
        cv.put("event_desc", this.eventDesc);
        cv.put("event_date", this.eventDate);
        long id = ClockApplication.getInstance().getDbHelper().getWritableDatabase()
                .replace("my_alarms", null, cv);
        // The days are stored under the id replace() returned, which is the only id available for
        // a new row at this point.
        saveDays(id);

        // Saving an inactive alarm cancels its pending schedule. Saving an active alarm schedules
        // nothing here.
        if (!active) {
            AlarmScheduler.getInstance().cancelAlarmById(this.id);
        }
        // Sets the global pre-alarm option as soon as any saved alarm uses pre-alarm. Nothing here
        // clears it.
        if (preAlarm) {
            ClockApplication.findDatabase().setUsePrealarmOption();
        }

        // Only a new alarm adopts the generated id, so later saves replace the same row instead of
        // inserting another.
        if (this.id == 0L) {
            this.id = id;
        }
        return id;
    }

    public void saveDays(long alarmId) {
        new AlarmDayDao().saveDaysForAlarm(alarmId, this.getDays());
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setFlash(final boolean flash) {
        this.flash = flash;
    }

    public void setIncVolume(final boolean incVolume) {
        this.incVolume = incVolume;
    }

    public void setEventId(final long eventId) {
        this.eventId = eventId;
    }

    public void setEventDate(final long eventDate) {
        this.eventDate = eventDate;
    }

    public void setHour(final int hour) {
        this.hour = hour;
    }

    public void setMinute(final int minute) {
        this.minute = minute;
    }

    public void setLastTime(final long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Builds the label from eventDate alone; hour and minute are not used. A non-empty eventDesc
     * is added after ". ", so a description "Dentist" gives "<formatted date>. Dentist". An
     * eventId of 0 selects the year format. Otherwise the 24-hour flag picks between the two alarm
     * formats.
     */
    public String getTimeLabel(boolean is24HoursFormat) {
        final Calendar cl = Calendar.getInstance();
        cl.setTime(new Date(this.eventDate));
        if (this.eventId == 0L) {
            return DateUtils.sAlarmYearFormat.format(cl.getTime())
                    + ((!TextUtils.isEmpty(this.eventDesc)) ? ". " + this.eventDesc : "");
        } else {
            if (is24HoursFormat) {
                return DateUtils.sAlarm2Format.format(cl.getTime())
                        + ((!TextUtils.isEmpty(this.eventDesc)) ? ". " + this.eventDesc : "");
            } else {
                return DateUtils.sAlarm1Format.format(cl.getTime())
                        + ((!TextUtils.isEmpty(this.eventDesc)) ? ". " + this.eventDesc : "");
            }
        }
    }

    public void setDays(final ArrayList<Integer> days) {
        this.days = days;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    /**
     * Cancels the schedule before deleting the row, then asks the scheduler to refresh, so the
     * next remaining alarm can take its place. The returned value is the DAO's delete result,
     * whatever the scheduler does.
     */
    public boolean deleteFromStore() {
        final AlarmDao storage = new AlarmDao();

        // cancel the scheduled alarm
        AlarmScheduler.getInstance().cancelAlarmById(this.id);

        final boolean result = storage.deleteAlarm(this.id);

        // check if we need to schedule some alarm
        AlarmScheduler.getInstance().refreshNextAlarm();

        return result;
    }

    /**
     * Uses the same test as hasDays().
     */
    public boolean isRepeatingDays() {
        return this.days != null && this.days.size() > 0;
    }

    public void setEventDesc(final String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public int getDismissType() {
        return this.dismissType;
    }

    public String getDismissSettings() {
        return this.dismissSettings;
    }

    public void setDismissType(final int dismissType) {
        this.dismissType = dismissType;
    }

    public void setDismissSettings(final String dismissSettings) {
        this.dismissSettings = dismissSettings;
    }

    public void setPreAlarmAttempts(final int attempts) {
        this.preAlarmAttempts = attempts;
    }

    public int getPreAlarmAttempts() {
        return this.preAlarmAttempts;
    }

    public void setRingtoneId(final int ringtoneId) {
        this.ringtoneId = ringtoneId;
    }

    public void setSnooze(final int snooze) {
        this.snooze = snooze;
    }

    public void setSnoozeTs(final long snoozeTs) {
        this.snoozeTs = snoozeTs;
    }

    public void setSnoozeCounter(final int snoozeCounter) {
        this.snoozeCounter = snoozeCounter;
    }

    public void setVibration(final boolean vibration) {
        this.vibration = vibration;
    }

    public void setVolume(final int volume) {
        this.volume = volume;
    }

    /**
     * The builder is bound to a fresh Alarm and each with-call writes into it directly. build()
     * returns that same instance, so any later with-call on the builder still changes the returned
     * alarm.
     */
    public static AlarmBuilder newBuilder() {
        return new Alarm().new AlarmBuilder();
    }

    public long getCreated() {
        return created;
    }

    public class AlarmBuilder {
        /**
         * These defaults replace the ones set by the Alarm constructor: vibration on, ringtone 1,
         * last time and snooze timestamp cleared. updated is reset, so created and updated usually
         * differ afterwards.
         */
        public AlarmBuilder() {
            Alarm.this.snooze = ClockApplication.findDatabase().getKdSnoozeDuration();
            Alarm.this.snoozeTs = 0L;
            Alarm.this.lastTime = 0L;
            Alarm.this.vibration = true;
            Alarm.this.ringtoneId = 1;
            Alarm.this.updated = System.currentTimeMillis();
        }

        public Alarm build() {
            // Days are loaded from storage only for an existing id with no days given. A non-empty
            // withDays list is kept as it is.
            if (Alarm.this.id > 0L && (Alarm.this.days == null || Alarm.this.days.size() == 0)) {
                Alarm.this.loadDays();
            }

            return Alarm.this;
        }

        /**
         * Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed
         * into the primitive field.
         */
        public AlarmBuilder withActive(final Boolean active) {
            Alarm.this.active = active;
            return this;
        }

        public AlarmBuilder withDays(final ArrayList<Integer> days) {
            Alarm.this.days = days;
            return this;
        }

        public AlarmBuilder withDismissType(final int dismissType) {
            Alarm.this.dismissType = dismissType;
            return this;
        }

        public AlarmBuilder withEventDate(final long eventTs) {
            Alarm.this.eventDate = eventTs;
            return this;
        }

        public AlarmBuilder withFlash(final boolean flash) {
            Alarm.this.flash = flash;
            return this;
        }

        public AlarmBuilder withHour(final int hour) {
            Alarm.this.hour = hour;
            return this;
        }

        public AlarmBuilder withId(final int id) {
            Alarm.this.id = id;
            return this;
        }

        public AlarmBuilder withIncVolume(final boolean fade) {
            Alarm.this.incVolume = fade;
            return this;
        }

        public AlarmBuilder withMinute(final int minute) {
            Alarm.this.minute = minute;
            return this;
        }

        /**
         * Trims surrounding whitespace, so "  wake up " is stored as "wake up".
         */
        public AlarmBuilder withNotes(@NonNull final String notes) {
            Alarm.this.notes = notes.trim();
            return this;
        }

        public AlarmBuilder withPreAlarm(final boolean prealarm) {
            Alarm.this.preAlarm = prealarm;
            return this;
        }

        public AlarmBuilder withRingtoneId(final int ringToneId) {
            Alarm.this.ringtoneId = ringToneId;
            return this;
        }

        public AlarmBuilder withSnooze(final int snooze) {
            Alarm.this.snooze = snooze;
            return this;
        }

        public AlarmBuilder withVibration(final boolean vibration) {
            Alarm.this.vibration = vibration;
            return this;
        }

        public AlarmBuilder withVolume(final int volume) {
            Alarm.this.volume = volume;
            return this;
        }
    }

    /**
     * Reads the cursor's current row by column name. Integer flags greater than zero become true,
     * matching the 1/0 values save() writes. Null notes and eventDesc become empty strings, but
     * dismissSettings may stay null. The final loadDays() makes one more query for each alarm
     * built this way.
     */
    public Alarm(Cursor data) {
        this.id = data.getLong(data.getColumnIndex("_id"));
        this.active = data.getInt(data.getColumnIndex("active")) > 0;
        this.created = data.getLong(data.getColumnIndex("created"));
        this.updated = data.getLong(data.getColumnIndex("updated"));
        this.lastTime = data.getLong(data.getColumnIndex("last_time"));
        this.notes = data.getString(data.getColumnIndex("notes"));
        this.hour = data.getInt(data.getColumnIndex("hour"));
        this.minute = data.getInt(data.getColumnIndex("min"));
        this.snooze = data.getInt(data.getColumnIndex("snooze"));
        this.snoozeTs = data.getLong(data.getColumnIndex("snooze_ts"));
        this.ringtoneId = data.getInt(data.getColumnIndex("ringtone_id"));
        this.volume = data.getInt(data.getColumnIndex("volume"));
        this.incVolume = data.getInt(data.getColumnIndex("inc_volume")) > 0;
        this.vibration = data.getInt(data.getColumnIndex("vibration")) > 0;
        this.flash = data.getInt(data.getColumnIndex("flash")) > 0;
        this.preAlarm = data.getInt(data.getColumnIndex("is_pre_alarm")) > 0;
        this.preAlarmSkipTs = data.getLong(data.getColumnIndex("pre_alarm_skip_ts"));
        this.snoozeCounter = data.getInt(data.getColumnIndex("snooze_counter"));
        this.preAlarmAttempts = data.getInt(data.getColumnIndex("pre_alarm_attempts"));
        this.dismissType = data.getInt(data.getColumnIndex("dismiss_type"));
        this.dismissSettings = data.getString(data.getColumnIndex("dismiss_settings"));
        this.eventId = data.getLong(data.getColumnIndex("event_id"));
        this.eventDesc = data.getString(data.getColumnIndex("event_desc"));
        this.eventDate = data.getLong(data.getColumnIndex("event_date"));

        if (this.notes == null) {
            this.notes = "";
        }
        if (this.eventDesc == null) {
            this.eventDesc = "";
        }

        this.loadDays();
    }

    /**
     * No days gives an empty string, and exactly one day gives its long name. Seven or more
     * entries give the "every day" resource; duplicates also count toward that total. Two to six
     * entries are looked up through DayOfWeekDao and joined as short names in the order it returns
     * them. For example, three days give three short names with the divider between each pair, two
     * dividers in all.
     */
    public String buildDaysLabel(String divider) {
        final StringBuffer stringBuffer = new StringBuffer();

        if (this.hasDays()) {
            if (days.size() == 1) {
                stringBuffer.append(DayOfWeekDao.getLongDayName(days.get(0)));
            } else {
                if (days.size() >= 7) {
                    stringBuffer.append(ClockApplication.getAppResources().getString(R.string.every_day));
                } else {
                    final DayOfWeekDao generalDao = new DayOfWeekDao();
                    final ArrayList<MediaEntry> daysList = generalDao.getDaysByIds(days);
                    for (int i = 0; i < daysList.size(); i++) {
                        stringBuffer.append(DayOfWeekDao.getShortDayName((int) daysList.get(i).getItemId()));

                        if (i + 1 < daysList.size()) {
                            stringBuffer.append(divider);
                        }
                    }
                }
            }
        }

        return stringBuffer.toString();
    }
}
