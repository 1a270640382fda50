/*
 * Shows a single checkbox bound to the app's check-goto-sleep setting, with the whole header row
 * acting as a toggle for it.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

public class GotoSleepFragment extends BaseFragment
{

	public AppSettings settings;

	public RelativeLayout gotoSleepHeader;

	public CheckBox gotoSleepCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_settings_goto_sleep, null);

		setupToolbar(rootView, R.string.settings_advanced_check_goto_sleep);

		settings = ClockApplication.findDatabase();

		gotoSleepHeader = (RelativeLayout) rootView.findViewById(R.id.goto_sleep_header);
		gotoSleepCheckBox = (CheckBox) rootView.findViewById(R.id.cb_goto_sleep);

		gotoSleepHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A header click reaches the stored setting only while the change listener
				// attached in onResume is in place.
				gotoSleepCheckBox.setChecked(!gotoSleepCheckBox.isChecked());
			}
		});

		return rootView;
	}

	@Override
	public void onPause() {
        super.onPause();
		// With the listener removed while paused, a checkbox change no longer updates the stored
		// setting.
		gotoSleepCheckBox.setOnCheckedChangeListener(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The box is set from the stored value before the listener is attached, so this sync does
		// not write the value back.
		gotoSleepCheckBox.setChecked(settings.isCheckGotoSleep());
		gotoSleepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setCheckGotoSleep(isChecked);
			}


		});
	}

}
