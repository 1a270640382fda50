/*
 * Weather settings screen with rows for location, temperature unit and wind speed unit, plus two
 * show-weather checkboxes. Tapping a row opens SetLocationFragment or a single-choice unit dialog,
 * or flips a checkbox whose change listener writes the value to AppSettings. updateViews reads all
 * the state back on each resume, after each unit choice or row toggle, and on each ReminderEvent.
 * It loads a basic forecast for the location line, maps the stored units to titles from string
 * arrays, syncs the checkboxes and asks ClockActivity to refresh. Pressing Up shows a full-screen
 * ad before going back.
 */
package com.brivirel.myclockfree.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.events.ReminderEvent;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WeatherReport;

public class WeatherSettingsFragment extends BaseSettingsFragment {
    // preferences
    public RelativeLayout locationSection;
    public RelativeLayout tempSection;
    public RelativeLayout windSection;
    public RelativeLayout showWeatherSection;
    public RelativeLayout showWeatherMoreSection;
    public TextView locationHint;
    public TextView temperatureHint;
    public TextView windSpeedHint;
    public TextView weatherDataHint;
    public TextView showMoreInfoLabel;
    public CheckBox showWeatherCheck;
    public CheckBox showWeatherMoreCheck;
    public View rootView;
    // weather related
    public UserSettings weatherManager;
    public AppSettings appSettings;

    /**
     * The 'more' row is enabled only while the main box is ticked, so the extra setting can be
     * changed only while weather is shown.
     */
    private void onShowWeatherChanged(CompoundButton buttonView, boolean isChecked) {
        appSettings.setBooleanPref("settings_show_weather", isChecked);
        ViewUtils.setViewEnabled(showWeatherMoreSection, isChecked);
    }

    private void onShowWeatherMoreChanged(CompoundButton buttonView, boolean isChecked) {
        appSettings.setBooleanPref("settings_show_weather_more", isChecked);
    }

    @Override
    public void onHomeClicked() {
        // BaseSettingsFragment runs this before navigateBack, so the ad is requested while this
        // screen is still showing.
        AdsManager.getInstance()
                .showFullScreenAds(AdPlacement.ON_WEATHER_SETTINGS_CLOSE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_weather_settings, null);
        // Turning on the toolbar's Up arrow is what sends the home item to
        // BaseSettingsFragment.onOptionsItemSelected and so to onHomeClicked.
        setupToolbar(rootView, R.string.title_activity_weather_settings);
        appSettings = ClockApplication.findDatabase();
        // get weather manager
        weatherManager = UserSettings.getInstance();
        // assign click listeners
        locationSection = (RelativeLayout) rootView.findViewById(R.id.locationSection);
        tempSection = (RelativeLayout) rootView.findViewById(R.id.tempSection);
        windSection = (RelativeLayout) rootView.findViewById(R.id.windSection);
        showWeatherSection = (RelativeLayout) rootView.findViewById(R.id.showWeatherSection);
        showWeatherMoreSection = (RelativeLayout) rootView.findViewById(R.id.showWeatherMoreSection);
        // All five rows share onSectionClick, which tells them apart by view ID.
        locationSection.setOnClickListener(this::onSectionClick);
        tempSection.setOnClickListener(this::onSectionClick);
        windSection.setOnClickListener(this::onSectionClick);
        showWeatherSection.setOnClickListener(this::onSectionClick);
        showWeatherMoreSection.setOnClickListener(this::onSectionClick);
        // assign section hints
        locationHint = (TextView) rootView.findViewById(R.id.hintLocation);
        temperatureHint = (TextView) rootView.findViewById(R.id.hintTemperature);
        windSpeedHint = (TextView) rootView.findViewById(R.id.hintWindSpeed);
        showWeatherCheck = (CheckBox) rootView.findViewById(R.id.cbShowWeather);
        showWeatherMoreCheck = (CheckBox) rootView.findViewById(R.id.cbShowWeatherMore);
        weatherDataHint = (TextView) rootView.findViewById(R.id.tapWeatherData);
        showMoreInfoLabel = (TextView) rootView.findViewById(R.id.showMoreInfo);

        // Only these two label texts depend on whether a weather app is installed.
        if (AppUtils.isWeatherAppInstalled(getActivity())) {
            weatherDataHint.setText(R.string.swith_to_weather);
            showMoreInfoLabel.setText(R.string.open_weather_app);
        } else {
            weatherDataHint.setText(R.string.tap_weather_data);
            showMoreInfoLabel.setText(R.string.show_more_info);
        }
        showWeatherMoreSection.setVisibility(View.VISIBLE);

        // Bound before the first updateViews in onResume. setChecked fires these listeners only
        // when the stored value differs from the box's current state, and the listener then writes
        // that same value back.
        bindCheckListeners();
        return rootView;
    }

    /**
     * With EventBus a plain onEvent method runs on the thread that posted the event. updateViews
     * touches views, so the ReminderEvent must be posted from the main thread.
     */
    @SuppressWarnings("unused")
    public void onEvent(ReminderEvent reminderEvent) {
        updateViews();
    }

    /**
     * Maps a unit to its label by fixed positions in the string arrays: temperature entries are
     * Fahrenheit then Celsius, and wind entries are mph, km/h, then m/s. An array shorter than
     * expected, or any other unit including null, gives an empty string.
     */
    public final String getUnitTitle(MeasureUnit mu) {
        String[] speedEntries = getResources().getStringArray(R.array.windSpeedEntries);
        String[] tempEntries = getResources().getStringArray(R.array.temperatureEntries);
        try {
            if (mu == MeasureUnit.FAHRENHEIT)
                return tempEntries[0];
            else if (mu == MeasureUnit.CELSIUS)
                return tempEntries[1];
            else if (mu == MeasureUnit.MILES_PER_HOUR)
                return speedEntries[0];
            else if (mu == MeasureUnit.KILOMETERS_PER_HOUR)
                return speedEntries[1];
            else if (mu == MeasureUnit.METERS_PER_SECOND)
                return speedEntries[2];
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        }
        return "";
    }

    /**
     * Flipping a checkbox here goes through its change listener, so the preference is saved before
     * updateViews reads it back.
     */
    public void onSectionClick(View v) {
        if (v.getId() == R.id.locationSection) {
            openFragment(new SetLocationFragment(), null, null);
        } else if (v.getId() == R.id.tempSection) {
            showTemperatureDialog();
        } else if (v.getId() == R.id.windSection) {
            showWindSpeedDialog();
        } else if (v.getId() == R.id.showWeatherSection) {
            showWeatherCheck.setChecked(!showWeatherCheck.isChecked());
            updateViews();
        } else if (v.getId() == R.id.showWeatherMoreSection) {
            showWeatherMoreCheck.setChecked(!showWeatherMoreCheck.isChecked());
            updateViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    /**
     * Rebuilds every hint and checkbox from stored state and then calls
     * ClockActivity.refreshViews, so the fragment must be attached to a ClockActivity. When no
     * report loads, the location hint keeps its earlier text. For example, with CELSIUS stored the
     * temperature hint gets tempEntries[1].
     */
    public final void updateViews() {
        // get current weather report
        WeatherReport weatherReport = WeatherModel.getInstance()
                .loadForecastWithUnits(WeatherReport.WeatherDetailLevel.BASIC, 1L);
        // update current location
        if (weatherReport != null) {
            // Shown as the name, a comma, then the country.
            locationHint.setText(weatherReport.getLocation().getName()
                                         + ", " + weatherReport.getLocation().getCountry());
        }
        temperatureHint.setText(getUnitTitle(weatherManager.getTempUnit()));
        windSpeedHint.setText(getUnitTitle(weatherManager.getSpeedUnit()));

        showWeatherCheck.setChecked(appSettings.isShowWeather());
        showWeatherMoreCheck.setChecked(appSettings.isShowWeatherMore());

        // Follows the box, which was just set from appSettings, so the 'more' row matches the
        // stored show-weather flag.
        ViewUtils.setViewEnabled(showWeatherMoreSection, showWeatherCheck.isChecked());
        ((ClockActivity) getActivity()).refreshViews();
    }

    public final void bindCheckListeners() {
        showWeatherCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onShowWeatherChanged(buttonView, isChecked));
        showWeatherMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onShowWeatherMoreChanged(buttonView, isChecked));
    }

    /**
     * Offers the first two temperature entries with the stored unit preselected. Picking a row
     * saves at once and closes the dialog without a confirm step, while Cancel closes without
     * saving.
     */
    public final void showTemperatureDialog() {
        final String[] tempEntries = getActivity().getResources().getStringArray(R.array.temperatureEntries);
        CharSequence[] charSequences = new CharSequence[]{tempEntries[0],
                tempEntries[1]};
        int defaultIndex;
        MeasureUnit temp = weatherManager.getTempUnit();
        // For example, CELSIUS gives 1, while FAHRENHEIT or any other unit gives 0.
        defaultIndex = temp == MeasureUnit.FAHRENHEIT ? 0 : temp == MeasureUnit.CELSIUS ? 1 : 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.weather_select_temp_units));
        builder.setSingleChoiceItems(charSequences, defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                switch (whichButton) {
                    case 0:
                        // Case indices follow the order of charSequences, so the entry order in
                        // the array and these cases must stay in step.
                        weatherManager.setTempUnit(MeasureUnit.FAHRENHEIT).save();
                        break;
                    case 1:
                        weatherManager.setTempUnit(MeasureUnit.CELSIUS).save();
                        break;
                }
                dialog.dismiss();
                // Runs after the dismiss so the hint shows the newly saved unit.
                updateViews();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_alarm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same flow as showTemperatureDialog, with three wind speed rows in the order mph, km/h, m/s.
     */
    public final void showWindSpeedDialog() {
        final String[] windSpeedEntries = getActivity().getResources().getStringArray(R.array.windSpeedEntries);
        CharSequence[] charSequences = new CharSequence[]{windSpeedEntries[0],
                windSpeedEntries[1], windSpeedEntries[2]};
        int defaultIndex;
        MeasureUnit speed = weatherManager.getSpeedUnit();
        // For example, METERS_PER_SECOND gives 2, and an unrecognised unit falls back to 0.
        defaultIndex = speed == MeasureUnit.MILES_PER_HOUR ? 0 : speed == MeasureUnit.KILOMETERS_PER_HOUR ? 1 :
                speed == MeasureUnit.METERS_PER_SECOND ? 2 : 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.weather_select_wind_speed_units));
        builder.setSingleChoiceItems(charSequences, defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Indices match the three offered rows; any other index saves nothing but still
                // closes the dialog and refreshes.
                switch (whichButton) {
                    case 0:
                        weatherManager.setSpeedUnit(MeasureUnit.MILES_PER_HOUR).save();
                        break;
                    case 1:
                        weatherManager.setSpeedUnit(MeasureUnit.KILOMETERS_PER_HOUR).save();
                        break;
                    case 2:
                        weatherManager.setSpeedUnit(MeasureUnit.METERS_PER_SECOND).save();
                        break;
                }
                dialog.dismiss();
                updateViews();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_alarm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
