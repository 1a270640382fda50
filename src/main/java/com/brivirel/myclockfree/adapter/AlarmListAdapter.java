/*
 * Drives a list of alarm rows. reloadAlarms reads alarm summaries from AlarmDao on an I/O thread,
 * sorts them with EventTimeComparator, and passes the sorted batch to an observer on the main
 * thread. That observer swaps the contents of the shared alarms list and refreshes the view.
 * getView binds each row through an AlarmViewHolder, deriving time text, AM/PM markers, repeat
 * days, notes, dates and colors from an AlarmWithSnooze wrapper. Turning a row's switch on or off
 * calls onAlarmToggled, which saves the alarm, refreshes scheduling and starts another reload.
 * Every notifyDataSetChanged also hands the current list to an optional, weakly held
 * AlarmsChangedListener.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.comparator.EventTimeComparator;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.events.PermissionEvent;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfref.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

    /**
     * Used to resolve colors in getView and to show the low-battery dialog after an alarm is
     * switched on.
     */
    public BaseClockActivity activity;
    public ArrayList<Alarm> alarms = new ArrayList<>();
    /**
     * Holds the holder of whichever row getView bound last, since each getView call overwrites it.
     */
    public AlarmViewHolder viewHolder;
    public LayoutInflater inflater;
    /**
     * Weak reference, so notifyDataSetChanged must check both that it was set and that its
     * referent is still alive.
     */
    public WeakReference<AlarmsChangedListener> listener;
    /**
     * Subscription of the most recent load, captured in onSubscribe so that reloadAlarms can
     * dispose a running load before starting a new one.
     */
    public Disposable disposable;
    public AppSettings settings;

    public AlarmListAdapter(BaseClockActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The load is asynchronous, so the alarms list stays empty until the main-thread observer
        // completes.
        reloadAlarms();
        settings = ClockApplication.findDatabase();
    }

    /**
     * Runs on the thread chosen by subscribeOn in reloadAlarms. It emits nothing if already
     * disposed, otherwise emits every summary in DAO order and completes. An exception thrown by
     * the DAO reaches the observer's onError through Observable.create.
     */
    public static void emitAlarms(ObservableEmitter<Alarm> emitter) throws Exception {
        if (emitter.isDisposed()) {
            return;
        }
        final List<Alarm> alarms = new AlarmDao().getAllAlarmSummaries();
        for (Alarm alarm : alarms) {
            emitter.onNext(alarm);
        }
        emitter.onComplete();
    }

    /**
     * The switch's tag holds the row position that getView set, so the alarm is looked up by that
     * position.
     */
    private void onAlarmToggled(CompoundButton button, boolean checked) {
        final Alarm alarm = getItem((int) button.getTag());
        if (alarm == null) {
            return;
        }

        // An expired alarm cannot be switched on. A toast is shown only when the user tried to
        // switch it on, and the switch is forced back off. The resulting call with checked false
        // ends here again without a toast.
        if (alarm.isExpired()) {
            if (checked) {
                AlarmScheduler.getInstance().showToastForData(alarm);
            }
            button.setChecked(false);
            return;
        }

        alarm.setActive(checked);
        // Every successful toggle clears the pre-alarm skip timestamp to 0 before save persists
        // both changes.
        alarm.setPreAlarmSkipTs(0);
        alarm.save();

        CardManager.getInstance().onAlarmChanged(alarm);

        AlarmScheduler.getInstance().refreshNextAlarm();

        // Only switching on shows the toast and runs the low-battery check; switching off skips
        // both.
        if (alarm.isActive()) {
            AlarmScheduler.getInstance().showToastForData(alarm);

            if (BatteryUtils.isLowBattery()) {
                activity.showLowBatteryDialog();
            }
        }
        // Rereads from the DAO, so the row reflects the saved state and the sort order is applied
        // again.
        reloadAlarms();

        // Posted on every toggle that got past the expiry check, for both on and off.
        EventBus.getDefault().post(new PermissionEvent());
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Alarm getItem(int position) {
        // Returns null when the position is at or past the end; for example, size 3 and position 3
        // gives null.
        return alarms != null && alarms.size() > position ? alarms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to id 0 for a position at or past the end.
        return alarms != null && alarms.size() > position ? alarms.get(position).getId() : 0;
    }

    public final ObservableOnSubscribe<Alarm> alarmSource() {
        return emitter -> emitAlarms(emitter);
    }

    /**
     * Each reload gets a fresh observer with its own buffer. Items collect privately and replace
     * the shared list only on completion, so a failed load leaves the previous rows in place.
     */
    public final Observer<Alarm> alarmObserver() {
        return new Observer<Alarm>() {
            private final ArrayList<Alarm> loaded = new ArrayList<>();

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                // Replacing the shared list and notifying hold the adapter's monitor.
            }

            @Override
            public void onNext(Alarm alarm) {
                loaded.add(alarm);
            }

            @Override
            public void onError(Throwable e) {
                // The old list is kept, but listeners are still notified with it.
                synchronized (AlarmListAdapter.this) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                synchronized (AlarmListAdapter.this) {
                    // Clearing and refilling keeps the same ArrayList instance, so listeners
                    // always receive the same list object.
                    alarms.clear();
                    alarms.addAll(loaded);
                    notifyDataSetChanged();
                }
            }
        };
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in the view tag, so lookups happen only for
        // newly inflated rows.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_alarm, parent, false);
            viewHolder = new AlarmViewHolder();
            viewHolder.alarmSwitch = (Switch) view.findViewById(R.id.alarm_switch);
            viewHolder.titleView = (TextView) view.findViewById(R.id.alarmTitle);
            viewHolder.repeatView = (TextView) view.findViewById(R.id.alarmRepeat);
            viewHolder.notesView = (TextView) view.findViewById(R.id.alarmNotes);
            viewHolder.datesView = (TextView) view.findViewById(R.id.alarmDates);
            viewHolder.ampmBlock = (LinearLayout) view.findViewById(R.id.ampmBlock);
            viewHolder.amView = (TextView) view.findViewById(R.id.textAM);
            viewHolder.pmView = (TextView) view.findViewById(R.id.textPM);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AlarmViewHolder) view.getTag();
        }

        final Alarm alarm = getItem(position);

        // A missing alarm leaves the row showing whatever it was last bound to.
        if (alarm == null) {
            return view;
        }

        final AlarmWithSnooze summary = new AlarmWithSnooze(alarm);

        AlarmWithSnooze.TimeDisplay timeDisplay = summary.getTimeDisplay();
        viewHolder.titleView.setText(timeDisplay.text);

        if (timeDisplay.is24Hour) {
            viewHolder.ampmBlock.setVisibility(View.GONE);
        } else {
            viewHolder.ampmBlock.setVisibility(View.VISIBLE);

            // The marker for the current half of the day is white when the alarm is active and
            // dark gray when inactive. The other marker is dark gray when active and darker gray
            // when inactive. For example, an active 7 PM alarm gets a white PM and a dark gray AM.
            viewHolder.amView.setTextColor(timeDisplay.isAm ?
                    (summary.isActive() ? ContextCompat.getColor(activity, R.color.text_white) : ContextCompat.getColor(activity, R.color.dark_gray)) :
                    (summary.isActive() ? ContextCompat.getColor(activity, R.color.dark_gray) : ContextCompat.getColor(activity, R.color.darker_gray)));

            viewHolder.pmView.setTextColor(timeDisplay.isPm ?
                    (summary.isActive() ? ContextCompat.getColor(activity, R.color.text_white) : ContextCompat.getColor(activity, R.color.dark_gray)) :
                    (summary.isActive() ? ContextCompat.getColor(activity, R.color.dark_gray) : ContextCompat.getColor(activity, R.color.darker_gray)));
        }

        if (summary.hasDays()) {
            viewHolder.repeatView.setVisibility(View.VISIBLE);
            // Repeat days are joined with a comma and space.
            viewHolder.repeatView.setText(summary.buildDaysLabel(", "));
        } else {
            viewHolder.repeatView.setText("");
            viewHolder.repeatView.setVisibility(View.GONE);
        }

        // The tag is updated to this position, and the listeners are removed before setChecked.
        // Without this, binding a recycled row would call onAlarmToggled with another alarm's
        // state and save it.
        viewHolder.alarmSwitch.setTag(position);
        viewHolder.alarmSwitch.setOnClickListener(null);
        viewHolder.alarmSwitch.setOnCheckedChangeListener(null);
        viewHolder.alarmSwitch.setChecked(summary.isActive());
        viewHolder.alarmSwitch.setOnCheckedChangeListener(this::onAlarmToggled);

        viewHolder.titleView.setTextColor(
                summary.isActive() ? ContextCompat.getColor(activity, R.color.text_white) : ContextCompat.getColor(activity, R.color.dark_gray)
        );

        // Relies on getNotes returning a non-null string.
        if (summary.getNotes().length() > 0) {
            viewHolder.notesView.setVisibility(View.VISIBLE);
            viewHolder.notesView.setText(summary.getNotes());
        } else {
            viewHolder.notesView.setText("");
            viewHolder.notesView.setVisibility(View.GONE);
        }

        // An event date of 0 means there is none. Otherwise the label follows the stored 24-hour
        // setting.
        if (summary.getEventDate() != 0L) {
            viewHolder.datesView.setVisibility(View.VISIBLE);
            viewHolder.datesView.setText(summary.getTimeLabel(settings.isUse24HourFormat()));
        } else {
            viewHolder.datesView.setVisibility(View.GONE);
        }

        viewHolder.notesView.setTextColor(
                summary.isActive() ? ContextCompat.getColor(activity, R.color.description_gray) : ContextCompat.getColor(activity, R.color.dark_gray)
        );

        viewHolder.repeatView.setTextColor(
                summary.isActive() ? ContextCompat.getColor(activity, R.color.description_gray) : ContextCompat.getColor(activity, R.color.dark_gray)
        );

        viewHolder.datesView.setTextColor(
                summary.isActive() ? ContextCompat.getColor(activity, R.color.description_gray) : ContextCompat.getColor(activity, R.color.dark_gray)
        );

        return view;
    }

    public void reloadAlarms() {
        if (disposable != null) {
            disposable.dispose();
        }
        // sorted buffers every emitted alarm and releases them in comparator order only after the
        // DAO source completes, and then delivery moves to the main thread.
        Observable<Alarm> alarmSource = Observable.create(alarmSource());
        alarmSource.subscribeOn(Schedulers.io())
                .sorted(new EventTimeComparator())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarmObserver());
    }

    public void setListener(AlarmsChangedListener listener) {
        this.listener = new WeakReference<>(listener);
        // Notifies right away, so a new listener immediately receives the current list.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base notification, so listeners see the same list the view was told
        // about.
        if (listener != null && listener.get() != null) {
            listener.get().onAlarmsChanged(alarms);
        }
    }

    public static class AlarmViewHolder {
        public Switch alarmSwitch;
        public TextView titleView;
        public TextView repeatView;
        public TextView notesView;
        public TextView datesView;
        public LinearLayout ampmBlock;
        public TextView amView;
        public TextView pmView;
    }

    public interface AlarmsChangedListener {
        void onAlarmsChanged(ArrayList<Alarm> alarms);
    }
}
