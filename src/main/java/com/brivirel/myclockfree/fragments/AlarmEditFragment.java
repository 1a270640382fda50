/*
 * Lets the user create or edit one alarm. onCreateView loads the alarm named by the "alarm_id"
 * argument, or builds a new one with a default time, then binds the form views and handlers and
 * fills them through populateViews. Each setting either toggles a checkbox and copies the whole
 * form into the alarm with applyFormToAlarm, or opens a child screen whose result comes back in
 * eventBundle and is applied in onResume. The changed flag, set by most interactions, decides
 * whether onDestroy persists and schedules the alarm through saveAlarm; deleting clears it. A
 * ClockMediaPlayer on the alarm stream previews the ringtone while the volume bar is dragged and
 * is released with the view.
 */
package com.brivirel.myclockfree.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.dismiss.DismissType;
import com.brivirel.myclockfree.dismiss.math.MathConfigFragment;
import com.brivirel.myclockfree.dismiss.shake.ShakeConfigFragment;
import com.brivirel.myclockfree.events.PermissionEvent;
import com.brivirel.myclockfree.events.TimerEvent;
import com.brivirel.myclockfree.events.WidgetUpdateEvent;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfree.utils.DateUtils;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;

import com.applandeo.materialcalendarview.CalendarEvent;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Form state lives in public fields shared by the listeners below; hour, minute and selectedDays
 * mirror the alarm and are written back by applyFormToAlarm.
 */
public class AlarmEditFragment extends BaseFragment {
    /**
     * Alarm being edited. If it is already set when onCreateView runs, it is kept and not reloaded
     * from the repository.
     */
    public Alarm alarm;
    public TextView daysNamesText;
    public ViewGroup repeatSection;
    public ViewGroup snoozeSection;
    public Button deleteButton;
    public ViewGroup buttonsDivider;
    public View saveButton;
    public Button previewButton;
    public CheckBox preAlarmCheck;
    /**
     * Form copy of the alarm time in 24-hour values, 0 to 23 and 0 to 59. applyFormToAlarm writes
     * these back, so they must stay in step with any direct alarm.setHour or setMinute call.
     */
    public int hour, minute;
    public TextView timeLabel, ampmLabel;
    /**
     * Repeat days picked in DaysFragment; set to null once a calendar date or event is applied,
     * which ends repetition.
     */
    public ArrayList<Integer> selectedDays;

    /**
     * The 12-hour hour is not zero-padded, so nine o'clock shows as 9:05, while the 24-hour form
     * pads both fields to 09:05.
     */
    public final String timeFormat12h = "%01d:%02d";
    public final String timeFormat24h = "%02d:%02d";
    public final String emptyValue = "";

    public CheckBox increaseCheck;
    public CheckBox vibrateCheck;
    public CheckBox flashCheck;
    public EditText notesEdit;
    public SeekBar volumeSeekBar;

    public TextView snoozeText;

    public AlarmDao alarmRepository;
    public TextView ringtoneNameText;

    public ViewGroup timeLabelSection;
    public ViewGroup increaseSection;
    public ViewGroup vibrateSection;
    public ViewGroup flashSection;
    public ViewGroup ringtoneSection;
    public ViewGroup preAlarmSection;

    public ViewGroup alarmOnDateSection;

    public TextView calendarDescText;
    public TextView calendarTitleText;

    public AppSettings settings;

    public ViewGroup turnOffSection;
    public TextView turnOffTypeText;
    public TextView turnOffTitleText;

    public ClockMediaPlayer mediaPlayer;
    /**
     * Last volume handed to the player's limit; setPreviewVolume never leaves it below 1.
     */
    public int previewVolume;
    public RxPermissions permissions;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. While true, each progress
     * change calls playRingtone, and a WidgetUpdateEvent does not stop the preview.
     */
    public boolean seeking = false;
    /**
     * Dirty flag read by onDestroy: when true and an alarm exists, saveAlarm persists and
     * reschedules it. Deleting resets it to false.
     */
    public boolean changed = false;

    /**
     * Holds the permission-request and flash-click subscriptions; onDestroy disposes them all.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * True once the time came from a picker or from a stored alarm; applyCalendarDate then leaves
     * hour and minute alone. It is kept across recreation through the saved instance state.
     */
    public boolean timeUserDefined = false;
    /**
     * Only the dialog from the type-0 picker path is kept here, so that onConfigurationChanged can
     * close it.
     */
    public Dialog timePickerDialog;

    /**
     * Stores the chosen type before refreshing the form so the label shows it, then opens the
     * matching setup screen; any other type only closes the dialog.
     */
    private void onDismissTypeChosen(DialogInterface dialogInterface, int mode){
        dialogInterface.dismiss();
        alarm.setDismissType(mode);
        populateViews();
        if (mode == DismissType.MATH.id){
            openFragment(new MathConfigFragment().setAlarm(alarm), null, null);
        } else if (mode == DismissType.SHAKE.id){
            openFragment(new ShakeConfigFragment().setAlarm(alarm), null, null);
        }
    }

    /**
     * Negative-button handler for the dismiss-type dialog; the mode argument is not used.
     */
    public static void dismissDialog(DialogInterface dialog, int mode) {
        dialog.dismiss();
    }

    /**
     * Hands the current day list to DaysFragment under "intent_extra_selected_days"; onResume
     * reads the same key back from eventBundle.
     */
    private void onRepeatClick(View view) {
        changed = true;
        final Bundle b = new Bundle();
        b.putIntegerArrayList("intent_extra_selected_days", selectedDays);
        openFragment(new DaysFragment(), b, null);
    }

    /**
     * Stops any preview so the ringtone does not keep sounding while the picker is open.
     */
    private void onTimeClick(View view) {
        stopPreview();
        showTimePicker();
    }

    /**
     * Passes the ringtone id, or the alarm's default one, and the current volume; the selection
     * returns as "intent_extra_ringtone_id" and "intent_extra_ringtone_type" in onResume.
     */
    private void onRingtoneClick(View view) {
        changed = true;
        final Bundle b = new Bundle();
        b.putInt("intent_extra_ringtone_id", alarm.getRingtoneIdOrDefault());
        b.putInt("intent_extra_ringtone_volume", alarm.getVolume());
        openFragment(new RingtoneFragment(), b, null);
    }

    /**
     * The whole row is the click target, so the box is flipped by hand. A full-screen ad is shown
     * only when the option is turned on, before the form is copied into the alarm.
     */
    private void onPreAlarmClick(View view) {
        preAlarmCheck.setChecked(!preAlarmCheck.isChecked());
        if (preAlarmCheck.isChecked()) {
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_GENTLE_SETUP);
        }
        applyFormToAlarm();
        changed = true;
    }

    private void onTurnOffClick(View view) {
        createDismissDialog().show();
    }

    /**
     * Receives the RxPermissions answer for READ_CALENDAR. A denial stores true for slot 4, the
     * same slot onCalendarClick checks; the calendar screen opens either way and is told whether
     * access was granted.
     */
    private void onCalendarPermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            settings.storePermissionGranted(4, true);
        }
        AnalyticsEvents.logCalendarPermission(granted);
        launchCalendarFragment(granted);
    }

    /**
     * Opens the calendar screen at once only when the runtime permission is held and slot 4 is set
     * in settings; otherwise it asks first and continues in onCalendarPermissionResult.
     */
    private void onCalendarClick(View view) {
        changed = true;
        if (((BaseClockActivity) getActivity()).checkPermission(Manifest.permission.READ_CALENDAR) && settings
            .isPermissionGranted(4)) {
            launchCalendarFragment(false);
        } else {
            disposables.add(permissions.request(Manifest.permission.READ_CALENDAR).subscribe(
                    this::onCalendarPermissionResult));
        }
    }

    /**
     * Precondition: the host activity is a ClockActivity, as the cast requires.
     */
    private void onPreviewClick(View view) {
        ((ClockActivity) getActivity()).previewAlarm(alarm);
    }

    /**
     * Only the positive button deletes. The scheduled alarm is cancelled before its row is
     * removed, and changed is cleared so onDestroy does not save the deleted alarm again; a
     * TimerEvent is posted on the default EventBus before leaving.
     */
    private void onDeleteConfirmed(long alarmId, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AlarmScheduler.getInstance().cancelAlarmById(alarmId);
            alarmRepository.deleteAlarm(alarmId);
            changed = false;
            EventBus.getDefault().post(new TimerEvent());
            navigateBack();
        }
    }

    /**
     * Both dialog buttons share one listener; onDeleteConfirmed tells them apart by the which
     * argument.
     */
    private void onDeleteClick(final long alarmId, View view) {
        stopPreview();
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onDeleteConfirmed(alarmId, dialog, which);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.confirm_alarm_delete))
                .setPositiveButton(getResources().getString(R.string.delete), dialogClickListener)
                .setNegativeButton(getResources().getString(android.R.string.cancel), dialogClickListener).show();
    }

    /**
     * Handles the POST_NOTIFICATIONS answer requested by onSaveClick. On denial it records slot 5,
     * then either asks again with a rationale or shows the app's permission dialog, and the screen
     * stays open in both cases; only a grant leaves it.
     */
    private void onNotificationPermissionResult(BaseClockActivity activity, Boolean granted) throws Exception {
        if (!granted) {
            settings.storePermissionGranted(5, true);

            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                activity.requestPermissionsWithRationale(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 5, null);
            } else {
                // Permission not granted. Let's show user a dialog.
                activity.showPermissionDialog(5);
            }
        } else {
            // Permission granted, navigate back
            navigateBack();
        }
    }

    /**
     * Marks the alarm dirty so the actual save runs in onDestroy rather than here. On Android 13
     * and later the notification permission is checked first, and leaving waits for a grant.
     */
    private void onSaveClick(View view) {
        changed = (alarm != null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseClockActivity activity = (BaseClockActivity) requireActivity();
            if (activity.checkPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                // Permission already granted, navigate back
                navigateBack();
            } else {
                // Show permission dialog
                disposables.add(permissions.request(Manifest.permission.POST_NOTIFICATIONS).subscribe(
                        granted -> onNotificationPermissionResult(activity, granted)));
            }
        } else {
            // No need for runtime permission, navigate back
            navigateBack();
        }
    }

    /**
     * Same toggle pattern as the other checkbox rows: flip the box, copy the whole form into the
     * alarm, mark dirty.
     */
    private void onVibrateClick(View view) {
        vibrateCheck.setChecked(!vibrateCheck.isChecked());
        applyFormToAlarm();
        changed = true;
    }

    /**
     * Called for each click on the flash row; the second argument is the click emission. Without
     * CAMERA it requests it with request code 6 and keeps the box unchecked, and
     * onRequestPermissionsResult checks the box on a grant. With CAMERA it simply toggles the box.
     */
    private void onFlashPermissionResult(BaseClockActivity activity, Object granted) throws Exception {
        if (!activity.checkPermission(Manifest.permission.CAMERA)) {
            activity.requestPermissionsWithRationale(new String[] { Manifest.permission.CAMERA }, 6, this);
            flashCheck.setChecked(false);
        } else {
            flashCheck.setChecked(!flashCheck.isChecked());
            applyFormToAlarm();
            changed = true;
        }
    }

    private void onIncreaseClick(View view) {
        increaseCheck.setChecked(!increaseCheck.isChecked());
        applyFormToAlarm();
        changed = true;
    }

    /**
     * Passes the current snooze value; the new one returns as "intent_extra_snooze" in onResume.
     */
    private void onSnoozeClick(View view) {
        changed = true;
        final Bundle b = new Bundle();
        b.putInt("intent_extra_snooze", alarm.getSnooze());
        openFragment(new SnoozeFragment(), b, null);
    }

    /**
     * Copies every control into the alarm in one pass, so callers change a control first and then
     * call this. It reads the current state of all controls, so they must already hold the alarm's
     * values, which populateViews provides. Does nothing before an alarm exists.
     */
    public final void applyFormToAlarm() {
        if (alarm != null) {
            this.alarm.setHour(this.hour);
            this.alarm.setMinute(this.minute);
            this.alarm.setDays(selectedDays);
            this.alarm.setIncVolume(increaseCheck.isChecked());
            this.alarm.setVibration(vibrateCheck.isChecked());
            this.alarm.setFlash(flashCheck.isChecked());
            this.alarm.setNotes(notesEdit.getText().toString());
            this.alarm.setVolume(volumeSeekBar.getProgress());
            this.alarm.setPreAlarm(preAlarmCheck.isChecked());
        }
    }

    /**
     * Marks the alarm dirty even if the user then cancels. The current dismiss type is both the
     * checked row and the adapter's selection.
     */
    public final AlertDialog createDismissDialog(){
        changed = true;
        int selectedDismissTypeId = alarm.getDismissType();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("");
        builder.setSingleChoiceItems(DismissType.asListAdapter(getActivity(), selectedDismissTypeId),
                selectedDismissTypeId, this::onDismissTypeChosen);
        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), AlarmEditFragment::dismissDialog);
        return builder.create();
    }

    /**
     * Converts a 24-hour time for display. In 12-hour mode 0 becomes 12, 12 stays 12 and 13 to 23
     * lose 12, so 13:05 gives "1:05" and 0:07 gives "12:07"; 24-hour mode gives "09:05" for 9:05.
     */
    public final String formatTimeLabel(boolean use24h, int hourOfDay, int minuteOfHour){
        if (!use24h) {
            //12h format
            if (hourOfDay >= 12) {
                hourOfDay -= (hourOfDay == 12 ? 0 : 12);
            } else if (hourOfDay == 0) {
                hourOfDay = 12;
            }
            return String.format(timeFormat12h, hourOfDay, minuteOfHour);
        } else {
            //24h format
            return String.format(timeFormat24h, hourOfDay, minuteOfHour);
        }
    }

    /**
     * Hours 0 to 11 count as AM, 12 to 23 as PM.
     */
    public final boolean isAm(int hours){
        return hours < 12;
    }

    /**
     * Sends the permission flag and the alarm's current event id and date so the calendar screen
     * can show them; a pick comes back in eventBundle under a date key or an event key.
     */
    public final void launchCalendarFragment(boolean hasPermission) {
        Bundle args = new Bundle();
        args.putBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR", hasPermission);
        args.putLong("com.brivirel.myclock.extra_calendar_event_id", alarm.getEventId());
        args.putLong("com.brivirel.myclock.extra_calendar_date", alarm.getEventDate());
        openFragmentWithDelay(new CalendarFragment(), args, true);

    }

    /**
     * Picker choice follows the stored picker type: type 0 uses showTimePickerDialog and keeps the
     * dialog for onConfigurationChanged, any other value shows TimePickerDialogFragment. Both
     * callbacks write the time to the fields and the alarm together and set timeUserDefined, so a
     * later calendar pick keeps this time.
     */
    public void showTimePicker() {
        stopPreview();
        changed = true;
        boolean is24hours = ClockApplication.findDatabase().getTimePickerType() == 0;
        if (is24hours) {
            timePickerDialog = showTimePickerDialog(hour, minute, new TimePickerCallback() {
                @Override
                public void onTimeSet(final DialogInterface dia, int hourOfDay, int minute) {
                    timeUserDefined = true;
                    hour = hourOfDay;
                    // The callback parameter shadows the field, hence the qualified this.
                    AlarmEditFragment.this.minute = minute;
                    alarm.setHour(hourOfDay);
                    alarm.setMinute(minute);
                    updateTimeLabels();
                    if (dia != null) {
                        dia.dismiss();
                    }
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }

            }, ClockApplication.findDatabase().isUse24HourFormat());
        } else {
            // Static settings on the picker class, applied before the instance is built.
            TimePickerDialogFragment.setPickerShowSeconds(false);
            TimePickerDialogFragment.applyTwentyFourHourFormat();
            TimePickerDialogFragment tpDialog = new TimePickerDialogFragment();
            tpDialog.setInitialTime(hour, minute, 0);
            tpDialog.setCallback(new TimePickerDialogFragment.TimePickerCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onTimeSet(final int hour, final int minute, int seconds) {
                    timeUserDefined = true;
                    AlarmEditFragment.this.hour = hour;
                    AlarmEditFragment.this.minute = minute;
                    alarm.setHour(hour);
                    alarm.setMinute(minute);
                    updateTimeLabels();
                }
            });
            tpDialog.show(getFragmentManager(), "time");
        }
    }

    /**
     * Returns early without an alarm, after onDestroyView has released the player, or while it is
     * already playing, so repeated calls during a drag do not restart it. Otherwise it resets the
     * player, sets the alarm's catalog ringtone as its source and prepares it; an IOException is
     * only printed.
     */
    public final void playRingtone() {
        if (alarm == null){
            return;
        }
        if (mediaPlayer == null){
            return;
        }
        if (mediaPlayer.isPlaying()){
            return;
        }
        Ringtone ringtone = RingtoneCatalog.findRingtone(alarm.getRingtoneIdOrDefault());
        if (ringtone != null) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getActivity(), ringtone.uri);
                    mediaPlayer.prepare();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips work when the fragment is detached, since getText needs attached resources. The AM/PM
     * label appears only in 12-hour mode and reads the alarm's own hour, so the alarm must already
     * hold the new time.
     */
    public final void updateTimeLabels(){
        // Check if fragment is attached
        if (!isAdded()) {
            return;
        }
        if (alarm != null){
            boolean use24 = settings.isUse24HourFormat();
            if (!use24){

                ampmLabel.setVisibility(View.VISIBLE);
                ampmLabel.setText(isAm(alarm.getHour()) ?
                        getText(R.string.str_am) : getText(R.string.str_pm));
            } else {
                ampmLabel.setVisibility(View.GONE);
            }
            timeLabel.setText(formatTimeLabel(use24, alarm.getHour(), alarm.getMinute()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Closes an open type-0 picker dialog when the configuration changes instead of keeping it
     * across the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.activity_alarm_edit, null);

        setupToolbar(rootView, R.string.title_activity_alarms);
        // Settings must be loaded before populateViews and bindListeners, which read the time
        // format and vibrator support from it.
        settings = ClockApplication.findDatabase();
        increaseCheck = (CheckBox)rootView.findViewById(R.id.cbIncrease);
        vibrateCheck = (CheckBox)rootView.findViewById(R.id.cbVibrate);
        preAlarmCheck = (CheckBox) rootView.findViewById(R.id.cbPreAlarm);
        flashCheck = (CheckBox)rootView.findViewById(R.id.cbFlash);
        daysNamesText = (TextView)rootView.findViewById(R.id.daysNames);
        repeatSection = (ViewGroup)rootView.findViewById(R.id.repeatSection);
        snoozeSection = (ViewGroup)rootView.findViewById(R.id.snoozeSection);
        increaseSection = (ViewGroup)rootView.findViewById(R.id.increaseSection);
        vibrateSection = (ViewGroup)rootView.findViewById(R.id.vibrateSection);
        flashSection = (ViewGroup)rootView.findViewById(R.id.flashSection);
        ringtoneSection = (ViewGroup)rootView.findViewById(R.id.ringtonSection);
        preAlarmSection = (ViewGroup) rootView.findViewById(R.id.preAlarmSection);
        turnOffSection = (ViewGroup)rootView.findViewById(R.id.turnOffSection);
        alarmOnDateSection = (ViewGroup)rootView.findViewById(R.id.alarmOnDateSection);
        calendarDescText = (TextView)rootView.findViewById(R.id.descCalendar);
        calendarTitleText = (TextView)rootView.findViewById(R.id.titleCalendar);
        snoozeText = (TextView)rootView.findViewById(R.id.snoozeText);
        turnOffTitleText = (TextView)rootView.findViewById(R.id.turnOffTitle);
        turnOffTypeText = (TextView)rootView.findViewById(R.id.turnOffType);
        ringtoneNameText = (TextView)rootView.findViewById(R.id.selectedRington);
        notesEdit = (EditText)rootView.findViewById(R.id.alarmNotes);
        volumeSeekBar = (SeekBar)rootView.findViewById(R.id.sbVolume);
        deleteButton = (Button)rootView.findViewById(R.id.btnAlarmDelete);
        buttonsDivider = (ViewGroup)rootView.findViewById(R.id.btns_divider);
        previewButton = (Button)rootView.findViewById(R.id.btnPreview);

        alarmRepository = new AlarmDao();

        // Restore instance state variables
        if (savedInstanceState != null) {
            // Restores whether the time was chosen by the user, so a calendar pick after
            // recreation still respects it.
            timeUserDefined = savedInstanceState.getBoolean("com.brivirel.myclock.time_user_defined", false);
        }

        final Bundle args = getArgs();

        // A missing "alarm_id" or 0 means a new alarm; the same value decides whether delete is
        // shown and which branch saveAlarm takes.
        long alarmId = 0;
        if (args.containsKey("alarm_id")) {
            alarmId = args.getLong("alarm_id", 0);
        }
        //prefer temporary summary object if any
        if (alarm == null && alarmId > 0) {
            alarm = alarmRepository.getAlarmSummary(alarmId);
            timeUserDefined = true;
        }
        //create new alarm if no items exist
        if (alarm == null) {
            // Use the default time, or 8 hours from now if that is too close
            int hour;
            // Worked case: if the default were 7:00 and it is 23:30, 7:00 today has passed, so
            // target moves to 7:00 tomorrow; that is only 7.5 hours ahead, under the 8-hour limit,
            // so the new alarm gets 23:30 plus 8 hours, 07:30.
            int minute;
            Calendar current = TimeUtils.newCalendar();
            Calendar target = (Calendar) TimeUtils.newCalendar().clone();
            target.set(Calendar.HOUR_OF_DAY, BuildFlags.DEFAULT_HOUR);
            target.set(Calendar.MINUTE, BuildFlags.DEFAULT_MINUTE);
            if (target.getTimeInMillis() < current.getTimeInMillis()) {
                // Target time is before current time. Move alarm to tomorrow
                target.add(Calendar.DAY_OF_MONTH, 1);
            }
            // If selected time is too close, use 8 hours from now
            if (target.getTimeInMillis() - current.getTimeInMillis() < 8 * 60 * 60 * 1000) {
                current.add(Calendar.HOUR, 8);
                hour = current.get(Calendar.HOUR_OF_DAY);
                minute = current.get(Calendar.MINUTE);
            } else {
                hour = BuildFlags.DEFAULT_HOUR;
                minute = BuildFlags.DEFAULT_MINUTE;
            }
            // New alarms start with id 0, active, volume 100 and the default snooze duration from
            // settings.
            alarm = Alarm.newBuilder()
                    .withId(0)
                    .withActive(Boolean.TRUE)
                    .withNotes(BuildFlags.emptyString)
                    .withHour(hour)
                    .withMinute(minute)
                    .withVolume(100)
                    .withSnooze(ClockApplication.findDatabase().getKdSnoozeDuration())
                    .build();

            alarm.loadLegacyJson();
        }

        // Form fields take their values from the alarm here; from now on applyFormToAlarm writes
        // them back.
        hour = alarm.getHour();
        minute = alarm.getMinute();
        selectedDays = alarm.getDays();
        preAlarmCheck.setChecked(alarm.isPreAlarm());

        setupToolbar(rootView, R.string.title_activity_alarm_edit);
        timeLabelSection = (ViewGroup)rootView.findViewById(R.id.timeLabelSection);
        timeLabel = (TextView)rootView.findViewById(R.id.timeLabel);
        ampmLabel = (TextView)rootView.findViewById(R.id.ampmLabel);
        timeLabel.setTypeface(FontManager.getInstance().regularTypeface);
        ampmLabel.setTypeface(FontManager.getInstance().regularTypeface);
        //hide delete button if new
        deleteButton.setVisibility(alarmId > 0 ? View.VISIBLE : View.GONE);
        buttonsDivider.setVisibility(alarmId > 0 ? View.VISIBLE : View.GONE);

        saveButton = rootView.findViewById(R.id.btnAlarmSave);
        permissions = new RxPermissions(getActivity());
        mediaPlayer = new ClockMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        // The player volume is the alarm's 0 to 100 volume scaled to 0.0 to 1.0, so 75 gives 0.75f
        // on both channels.
        mediaPlayer.setVolume(((float)alarm.getVolume()/100), ((float)alarm.getVolume()/100));

        // Views are filled before listeners are bound, so the setProgress call in populateViews
        // does not yet reach the seek bar listener.
        populateViews();
        bindListeners(alarmId);
        return rootView;
    }

    /**
     * Persists the alarm only when changed is set, which lets the save button just set the flag
     * and leave. Subscriptions are disposed after the save.
     */
    @Override
    public void onDestroy() {
        if (changed && alarm != null) {
            saveAlarm(alarm.getId());
        }
        timeUserDefined = false;
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Released with the view and set to null, which the null checks in playRingtone,
     * setPreviewVolume and stopPreview rely on.
     */
    @Override
    public void onDestroyView() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Following EventBus's method-name convention, WidgetUpdateEvent arrives here on the main
     * thread; the preview stops unless the user is dragging the volume bar.
     */
    public void onEventMainThread(WidgetUpdateEvent event) {
        if (!seeking) {
            stopPreview();
        }
    }

    /**
     * Stops sound and copies the form, including typed notes, into the alarm whenever the screen
     * is paused, for example when a child screen opens.
     */
    @Override
    public void onPause() {
        stopPreview();
        applyFormToAlarm();
        super.onPause();
    }

    /**
     * Handles requests made with this fragment as target, such as the CAMERA request with code 6
     * from onFlashPermissionResult. The permissions parameter shadows the RxPermissions field. On
     * a denial where no rationale should be shown, slots 6 and 2 are stored and the permission
     * dialog for 6 is shown.
     */
    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permissions are granted, if the camera is requested, we activate the corresponding checkboxes
            if (requestCode == 6) {
                flashCheck.setChecked(true);
                applyFormToAlarm();
                changed = true;
            }

        } else {
            // Permissions are denied, we can ask the user to change back the permission settings
            if (permissions.length > 0 &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                settings.storePermissionGranted(6, true);
                settings.storePermissionGranted(2, true);
                ((BaseClockActivity) getActivity()).showPermissionDialog(6);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies results that child screens left in eventBundle, key by key, then refreshes the
        // whole form once.
        if (eventBundle != null) {
            if (eventBundle.containsKey("intent_extra_selected_days")) {
                selectedDays = eventBundle.getIntegerArrayList("intent_extra_selected_days");
                alarm.setDays(selectedDays);
            }
            if (eventBundle.containsKey("intent_extra_ringtone_id")) {
                int id = eventBundle.getInt("intent_extra_ringtone_id", 0);
                int type = eventBundle.getInt("intent_extra_ringtone_type", 0);
                // A ringtone result is applied only when both id and type are positive; type 2
                // reads the custom catalog, any other type the preset one.
                if (id > 0 && type > 0) {
                    final Ringtone ringtone;
                    if (type == 2) {
                        ringtone = RingtoneCatalog.findCustomRingtone(id);
                    } else {
                        ringtone = RingtoneCatalog.findPresetRingtone(id);
                    }
                    alarm.setRingtoneId(ringtone.ringtoneId);
                }
            }
            if (eventBundle.containsKey("intent_extra_snooze")) {
                alarm.setSnooze(eventBundle.getInt("intent_extra_snooze", alarm.getSnooze()));
            }
            // A plain date clears any linked event and is passed as date-only, so
            // applyCalendarDate sets it to 07:00; an event keeps its own time, title and id.
            if (eventBundle.containsKey("com.brivirel.myclock.extra_calendar_date")) {
                Calendar selectedDate  = (Calendar) eventBundle.getSerializable("com.brivirel.myclock.extra_calendar_date");
                applyCalendarDate(selectedDate, null, true);
                alarm.setEventDesc(null);
                alarm.setEventId(0);
            } else if (eventBundle.containsKey("com.brivirel.myclock.extra_calendar_event")) {
                CalendarEvent event  = (CalendarEvent) eventBundle.getSerializable("com.brivirel.myclock.extra_calendar_event");
                applyCalendarDate(event.getCalendar(), event.getTitle(), event.isAllDay());
                alarm.setEventDesc(event.getTitle());
                alarm.setEventId(event.getId());
            }

            populateViews();
        }
    }

    /**
     * Keeps timeUserDefined across recreation; onCreateView restores it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.brivirel.myclock.time_user_defined", timeUserDefined);
    }

    @Override
    public void onStart() {
        super.onStart();
        AdsManager.getInstance().start(getContext());
    }

    /**
     * Refreshes every control from the alarm. With an event date set, the repeat row is greyed and
     * its listener removed, since a date clears the repeat days; otherwise repeatClickListener and
     * the theme's selectable background are restored.
     */
    public final void populateViews() {
        // Only when the fragment is attached and an alarm is loaded
        if (isAdded() && alarm != null) {
            updateTimeLabels();
            increaseCheck.setChecked(alarm.isIncVolume());
            vibrateCheck.setChecked(alarm.isVibration());
            notesEdit.setText(alarm.getNotes());
            volumeSeekBar.setProgress(alarm.getVolume());
            notesEdit.setText(alarm.getNotes());
            // Ringtone id 0 shows the no-track text instead of a catalog name.
            ringtoneNameText.setText(alarm.getRingtoneIdOrDefault() == 0 ? getResources().getString(R.string.not_track_selected)
                    : RingtoneCatalog.findRingtone(alarm.getRingtoneIdOrDefault()).name);
            daysNamesText.setText(alarm.hasDays() ? alarm.buildDaysLabel(", ")
                    : getResources().getString(R.string.repeat_never));
            // Snooze shows as a plural minute count, so 5 gives the five-minute form, or the never
            // text when the alarm is not snoozed.
            snoozeText.setText(!alarm.isSnoozed() ? getResources().getString(R.string.repeat_never)
                    : getResources().getQuantityString(R.plurals.plurals_minute,
                    alarm.getSnooze(),
                    alarm.getSnooze()));
            preAlarmCheck.setChecked(alarm.isPreAlarm());
            flashCheck.setChecked(alarm.isFlash());
            turnOffTypeText.setText(DismissType.fromId(alarm.getDismissType()).titleId);
            if (alarm.getEventDate() != 0) {
                calendarTitleText.setText(alarm.getEventId() != 0 ? R.string.event : R.string.date);
                calendarDescText.setText(alarm.getTimeLabel(settings.isUse24HourFormat()));
                repeatSection.setClickable(false);
                repeatSection.setBackgroundColor(getResources().getColor(R.color.grey_selection));
                repeatSection.setOnClickListener(null);
            } else {
                calendarTitleText.setText(R.string.alarm_on_date);
                repeatSection.setClickable(true);
                repeatSection.setOnClickListener(repeatClickListener);
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                repeatSection.setBackgroundResource(outValue.resourceId);
            }
        }
    }

    /**
     * Steps run in this order: copy the form in, clear snooze state for a stored alarm, write the
     * legacy copy, let isExpired decide the active flag before save, and only then notify cards
     * and schedule. A new alarm, id 0, is set active first, but the later isExpired check sets the
     * final flag.
     */
    public final void saveAlarm(long alarmId) {
        applyFormToAlarm();
        if (alarmId == 0) {
            alarm.setActive(true);
        } else {
            alarm.setSnoozeTs(0);
            alarm.setSnoozeCounter(0);
        }
        alarm.saveLegacyAsync();
        alarm.setPreAlarmSkipTs(0);
        alarm.setActive(!alarm.isExpired());
        alarm.save();
        CardManager.getInstance().onAlarmChanged(alarm);

        // A low battery shows the warning dialog in place of the full-screen ad.
        if (BatteryUtils.isLowBattery()) {
            ((BaseClockActivity)getActivity()).showLowBatteryDialog();
        }else{
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_ALARM_SAVE);
        }

        // An inactive alarm is cancelled before scheduleAlarm and the next-alarm refresh run.
        if (!alarm.isActive()) {
            AlarmScheduler.getInstance().cancelAlarmById(alarm.getId());
        }

        AlarmScheduler.getInstance().scheduleAlarm(new AlarmWithSnooze(alarm), false);
        AlarmScheduler.getInstance().refreshNextAlarm();
        changed = false;

        EventBus.getDefault().post(new PermissionEvent());
    }

    /**
     * Stores the picked moment as the event date and shows it, then, for a timed event, moves
     * selectedDate itself earlier as a lead. Lead by minutes to the event: over 60 gives 60, 30 to
     * 60 gives 30, 10 to 29 gives 10, 2 to 9 gives 1, and 1 or less gives none. Example: an event
     * at 14:00 seen at 10:00 is 240 minutes away, so the alarm time becomes 13:00 while the stored
     * date stays 14:00.
     */
    public final void applyCalendarDate(Calendar selectedDate, String eventDescription, boolean dateOnly) {
        if (dateOnly) {
            selectedDate.set(Calendar.HOUR_OF_DAY, 7);
            selectedDate.set(Calendar.MINUTE, 0);
        }
        alarm.setEventDate(selectedDate.getTimeInMillis());

        calendarDescText.setText(alarm.getTimeLabel(settings.isUse24HourFormat()));

        if (!dateOnly) {
            Calendar now = Calendar.getInstance();
            if (DateUtils.minutesBetween(now, selectedDate) > 60) {
                // Event is more than 1 hour away.
                // Move alarm one hour earlier.
                selectedDate.add(Calendar.HOUR_OF_DAY, -1);
            } else if (DateUtils.minutesBetween(now, selectedDate) >= 30) {
                // Event is more than half hour away
                selectedDate.add(Calendar.MINUTE, -30);
            } else if (DateUtils.minutesBetween(now, selectedDate) >= 10) {
                // Event is more than 10 mins away
                selectedDate.add(Calendar.MINUTE, -10);
            } else if (DateUtils.minutesBetween(now, selectedDate) > 1) {
                // Date is more than 1 min away.
                selectedDate.add(Calendar.MINUTE, -1);
            }

        }
        // A time already set by the user or loaded with the alarm is kept; only the event date
        // changes.
        if (!timeUserDefined) {
            int selectedHour = selectedDate.get(Calendar.HOUR_OF_DAY);
            int selectedMinute = selectedDate.get(Calendar.MINUTE);
            alarm.setHour(selectedHour);
            hour = selectedHour;
            alarm.setMinute(selectedMinute);
            minute = selectedMinute;
        }
        // Date alarms do not repeat, so days are cleared in both the alarm and the form, and the
        // repeat row stops taking clicks.
        alarm.setDays(null);
        selectedDays = null;
        repeatSection.setClickable(false);
    }

    /**
     * Wires each row to its handler, capturing alarmId for delete. Vibrate and flash rows are
     * hidden when the hardware is missing, and the vibrate box is cleared so applyFormToAlarm
     * stores false.
     */
    public final void bindListeners(final long alarmId) {
        timeLabelSection.setOnClickListener(this::onTimeClick);
        deleteButton.setOnClickListener(view -> onDeleteClick(alarmId, view));
        saveButton.setOnClickListener(this::onSaveClick);
        if (settings.hasVibrator()) {
            vibrateSection.setVisibility(View.VISIBLE);
            vibrateSection.setOnClickListener(this::onVibrateClick);
        } else {
            vibrateCheck.setChecked(false);
            vibrateSection.setVisibility(View.GONE);
        }
        if (ClockApplication.findTorchController().isFlashAvailable()) {
            BaseClockActivity activity = (BaseClockActivity)getActivity();
            // This subscription is held by this fragment's disposables, so onDestroy disposes
            // it.
            disposables.add(RxView.clicks(flashSection).subscribe(
                    v -> onFlashPermissionResult(activity, v)
            ));
        } else {
            flashSection.setVisibility(View.GONE);
        }
        increaseSection.setOnClickListener(this::onIncreaseClick);
        snoozeSection.setOnClickListener(this::onSnoozeClick);
        ringtoneSection.setOnClickListener(this::onRingtoneClick);
        preAlarmSection.setOnClickListener(this::onPreAlarmClick);
        turnOffSection.setOnClickListener(this::onTurnOffClick);
        alarmOnDateSection.setOnClickListener(this::onCalendarClick);
        // Programmatic changes, such as setProgress in populateViews, update the preview volume
        // and the alarm at once; a user drag plays the ringtone and commits the value only when
        // the touch ends.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser){
                    setPreviewVolume(seekBar.getProgress());
                    applyFormToAlarm();
                }
                if (seeking) {
                    playRingtone();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start begins the preview; later progress changes call playRingtone again,
                // which ignores calls while already playing.
                seeking=true;
                playRingtone();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag has ended, so the final value is sent to the player and the alarm, and
                // the alarm is marked dirty.
                seeking=false;
                setPreviewVolume(seekBar.getProgress());
                applyFormToAlarm();
                changed = true;
                playRingtone();
            }
        });
        previewButton.setOnClickListener(this::onPreviewClick);
    }

    /**
     * Clamps 0 to 1 before setting the player's limit, so a bar at 0 previews at 1 and a bar at 40
     * previews at 40; the alarm's own volume is not touched here.
     */
    public final void setPreviewVolume(int volume) {
        if (mediaPlayer != null && alarm != null) {
            previewVolume = volume;
            if (previewVolume == 0) {
                //use min volume for preview
                previewVolume = 1;
            }
            mediaPlayer.setVolumeLimit(previewVolume);
        }
    }

    /**
     * Only stops a player that exists and is playing, so it can be called at any time, including
     * after onDestroyView.
     */
    public final void stopPreview() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Kept as a field so populateViews can restore the same listener after removing it; field
     * initialisers run before onCreateView, so it is set by then.
     */
    public View.OnClickListener repeatClickListener = (v) -> onRepeatClick(v);

}
