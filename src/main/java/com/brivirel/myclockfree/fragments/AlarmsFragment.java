/*
 * Lists the saved alarms in a ListView fed by AlarmListAdapter, whose change listener shows or
 * hides an empty-state label. A tap opens AlarmEditFragment with the alarm id under "alarm_id". A
 * long press opens an options dialog, and the chosen item index either toggles the alarm or opens
 * a delete confirmation. Toggling saves the alarm, notifies CardManager and AlarmScheduler and
 * posts a PermissionEvent, which onEvent answers by reloading the list only between onStart and
 * onStop.
 */
package com.brivirel.myclockfree.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.adapter.AlarmListAdapter;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.events.PermissionEvent;
import com.brivirel.myclockfree.events.TimerEvent;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfref.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shows all alarms.
 *
 * Adds a new alarm.
 * Navigates to alarm selected.
 * Activates/Deactivates alarms.
 * Allows the deletion of alarms.
 */
public class AlarmsFragment extends BaseSettingsFragment
{

	public TextView noAlarmsLabel;

	public ListView alarmsList;

	public View footerView;

	public AlarmListAdapter alarmAdapter;

	public AlarmListAdapter.AlarmsChangedListener alarmAdapterListener;

	public AlarmDao alarmStore;

	/**
	 * True between onStart and onStop; onEvent checks it to skip reloads while the fragment is
	 * stopped.
	 */
	public boolean resumed = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The footer is detached during view teardown; any exception from the removal is printed
		// and swallowed so the rest of onDestroyView is not interrupted.
		try {
			alarmsList.removeFooterView(footerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHomeClicked()
	{
		// The close ad is requested only while isAlarmServiceRunning reports false; otherwise this
		// handler does nothing.
		if( !ClockApplication.findDatabase().isAlarmServiceRunning() ) {
			AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_ALARMS_CLOSE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		resumed = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		resumed = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_alarms, container, false);

		setupToolbar(rootView, R.string.title_activity_alarms);

		noAlarmsLabel = (TextView) rootView.findViewById(R.id.noAlarmsLabel);
		// Starts hidden until the adapter reports its alarms through the listener set below, which
		// then decides visibility.
		noAlarmsLabel.setVisibility(View.GONE);

		FloatingActionButton fabBtn = (FloatingActionButton) rootView.findViewById(R.id.addAlarmFAB);
		fabBtn.setOnClickListener(this::onAddAlarmClick);

		alarmsList = rootView.findViewById(R.id.alarmsList);
		alarmsList.setFooterDividersEnabled(false);

		alarmStore = new AlarmDao();
		// The cast requires the host to be a BaseClockActivity; any other host throws
		// ClassCastException here.
		alarmAdapter = new AlarmListAdapter((BaseClockActivity) getActivity());
		alarmAdapterListener = this::updateEmptyLabel;
		alarmAdapter.setListener(alarmAdapterListener);

		alarmsList.setAdapter(alarmAdapter);

		alarmsList.setOnItemClickListener(this::onAlarmClick);
		alarmsList.setOnItemLongClickListener(this::onAlarmLongClick);
		return rootView;
	}

	// Show the empty label only when there are no alarms.
	private void updateEmptyLabel(ArrayList<Alarm> alarms)
	{
		noAlarmsLabel.setVisibility( alarms.size() != 0 ? View.GONE : View.VISIBLE );
	}

	private void onAddAlarmClick(final View v) {
		Bundle args = new Bundle();
		// Id 0 is passed for a new alarm, while onAlarmClick passes the tapped alarm's own id
		// under the same key.
		args.putLong("alarm_id", 0);
		openFragment(new AlarmEditFragment(), args, null);
	}

	private void onAlarmClick(final AdapterView parent, final View v, final int pos, final long id) {
		Alarm alarm = alarmAdapter.getItem(pos);
		// If the adapter has no alarm at this position, the tap is ignored.
		if(alarm == null) {
			return;
		}

		Bundle args = new Bundle();
		args.putLong("alarm_id", alarm.getId());
		openFragment(new AlarmEditFragment(), args, null);
	}

	private boolean onAlarmLongClick(final AdapterView parent, final View v, final int pos, final long id) {
		Alarm alarm = alarmAdapter.getItem(pos);
		if(alarm != null) {
			showAlarmOptions(alarm);
		}
		// Returns true even when no alarm was found, so the long press is always consumed and no
		// regular click follows it.
		return true;
	}

	private void onAlarmOptionSelected(final Alarm alarm, final DialogInterface dialog, final int option) {
		// Option indexes match the array built in showAlarmOptions: 0 is the enable/disable item,
		// 1 is delete.
		switch(option) {
			case 0:
				AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();

				// Expired alarms are not toggled; the scheduler only shows a toast for them and
				// nothing is saved.
				if (alarm.isExpired()){
					alarmScheduler.showToastForData(alarm);
				}else {
					alarm.setActive(!alarm.isActive());

					//reset skip preAlarm object if alarm was enabled
					alarm.setPreAlarmSkipTs(0);

					// Saving comes before the CardManager and scheduler calls, so the stored alarm
					// already carries the toggled state and cleared skip timestamp when they run.
					alarm.save();

					CardManager.getInstance().onAlarmChanged(alarm);
					alarmScheduler.refreshNextAlarm();
					AdsManager.getInstance().showFullScreenAds(AdPlacement.LONG_PRESS_ENABLE_ALARM);

					// onEvent in this class reloads the list when it receives this event while
					// started.
					EventBus.getDefault().post(new PermissionEvent());
				}
				break;
			case 1:
				// One listener serves both buttons; onDeleteConfirmed tells them apart by the
				// button constant.
				DialogInterface.OnClickListener deleteDialogListener = (dialog1, option1) -> onDeleteConfirmed(alarm, dialog1, option1);

				AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(getActivity());
				deleteDialogBuilder.setMessage(getResources().getString(R.string.confirm_alarm_delete))
						.setPositiveButton(getResources().getString(R.string.delete), deleteDialogListener)
						.setNegativeButton(getResources().getString(android.R.string.cancel), deleteDialogListener);
				addDeleteTitle(deleteDialogBuilder);
				deleteDialogBuilder.show();
				break;
		}

		// Runs for both options and before any delete is confirmed, so after choosing delete the
		// list reloads while the confirmation is still open; onDeleteConfirmed reloads again after
		// deleting.
		alarmAdapter.reloadAlarms();
		dialog.dismiss();
	}

	private void onDeleteConfirmed(final Alarm alarm, final DialogInterface dialog, final int result) {
		// Only the positive button deletes; cancel and any other result fall through to dismissing
		// the dialog.
		if(result == DialogInterface.BUTTON_POSITIVE) {
			// Delete the alarm
			alarm.deleteFromStore();
			alarmAdapter.reloadAlarms();

			// Notify any listening activity
			EventBus.getDefault().post(new TimerEvent());
		}

		dialog.dismiss();
	}

	/**
	 * Shows a dialog when the alarm is long pressed.
	 *
	 * @param alarm Alarm clicked by the user.
	 */
	public final void showAlarmOptions(final Alarm alarm)
	{
		// The first item's text follows the current state: an active alarm offers disable, an
		// inactive one offers enable.
		String enableDisableText = getResources().getString(alarm.isActive() ? R.string.alarm_disable : R.string.alarm_enable);
		CharSequence[] options = new CharSequence[] { enableDisableText, getResources().getString(R.string.alarm_delete) };
		AlertDialog.Builder optionsDialog = new AlertDialog.Builder(getActivity());
		optionsDialog.setTitle(getResources().getString(R.string.weather_select_temp_units));
		addAlarmTitle(optionsDialog, alarm);
		// The selected index goes straight to onAlarmOptionSelected, so the order of the options
		// array must match its switch cases.
		optionsDialog.setItems(options, (dialog, option) -> onAlarmOptionSelected(alarm, dialog, option));
		optionsDialog.create().show();
	}

	/**
	 * Adds the alarm title to a dialog.
	 *
	 * @param builder Builder of the dialog.
	 * @param alarm Alarm that is being displayed.
	 */
	public final void addAlarmTitle(AlertDialog.Builder builder, Alarm alarm)
	{
		// Inflated without a parent because the view becomes the dialog's custom title;
		// addDeleteTitle reuses the same layout.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title, null);
		TextView time = (TextView) view.findViewById(R.id.timeLabel);
		time.setText(alarm.getTimeString());
		TextView notes = (TextView) view.findViewById(R.id.alarm_notes);
		notes.setText(alarm.getNotes());
		builder.setCustomTitle(view);
	}

	/**
	 * Adds the title when confirming deletion of an alarm.
	 *
	 * @param builder Builder of the dialog.
	 */
	public final void addDeleteTitle(AlertDialog.Builder builder)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_title, null);
		// The time label is reused to show the delete heading in blue, and the notes line is
		// hidden because there is no alarm to describe.
		TextView title = (TextView) view.findViewById(R.id.timeLabel);
		title.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_blue));
		title.setText(getResources().getString(R.string.alarm_delete));
		view.findViewById(R.id.alarm_notes).setVisibility(View.GONE);
		builder.setCustomTitle(view);
	}

	public void onEvent( PermissionEvent event ){
		// While stopped the event is ignored, and the list stays as it was until another reload.
		if( resumed ) {
			alarmAdapter.reloadAlarms();
		}
	}



}
