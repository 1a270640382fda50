/*
 * Promotes a separate weather app on a dialog-styled screen that shows the current conditions from
 * the weather model, with a button that opens the app if it is installed or its store page
 * otherwise. setupViews inflates the layout and wires the background and the button according to
 * install state and a build flag. It then has to call bindViews before applyTypefaces and
 * bindWeatherData, because those two dereference the fields that bindViews fills. setupViews runs
 * on creation and again on each configuration change, and an exception there closes the screen.
 * The toolbar home item shows a full-screen ad before going back, and the ads manager is started
 * in onStart.
 */
package com.brivirel.myclockfree.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfref.R;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.config.RobotoFonts;
import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.FeelsLikeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.WeatherReport;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.DayHourWeather;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.safedk.android.utils.Logger;

public class WeatherPromoActivity extends BaseClockActivity {

    /**
     * View fields stay null until bindViews looks them up in the current layout. Each weather
     * parameter below uses a title, value and, where it has a unit, symbol view.
     */
    public TextView currentTemperature = null;
    public TextView currentTemperatureSymbol = null;
    public TextView weatherDescription = null;

    public TextView feelsLikeTitle = null;
    public TextView feelsLikeValue = null;

    public TextView lowTitle = null;
    public TextView lowValue = null;

    public TextView highTitle = null;
    public TextView highValue = null;

    public TextView precipitationTitle = null;
    public TextView precipitationValue = null;
    public TextView precipitationSymbol = null;

    public TextView pressureTitle = null;
    public TextView pressureValue = null;
    public TextView pressureSymbol = null;

    public TextView chanceOfPrecipitationText = null;
    public TextView chanceOfPrecipitationValue = null;
    public TextView chanceOfPrecipitationSymbol = null;

    public TextView distanceLabel = null;
    public TextView distanceValue = null;
    public TextView distanceSymbol = null;

    @Override
    public View getSnackbarView() {
        return null;
    }

    /**
     * Requires bindViews to have run, since every field used here is dereferenced without a null
     * check.
     */
    public final void applyTypefaces() {
        // This replaces the Roboto light typeface that bindViews set, because applyTypefaces runs
        // after bindViews.
        currentTemperature.setTypeface(FontManager.getInstance().lightTypeface);
        currentTemperatureSymbol.setTypeface(FontManager.getInstance().regularTypeface);

        feelsLikeTitle.setTypeface(FontManager.getInstance().regularTypeface);
        feelsLikeValue.setTypeface(FontManager.getInstance().regularTypeface);

        lowTitle.setTypeface(FontManager.getInstance().regularTypeface);
        lowValue.setTypeface(FontManager.getInstance().regularTypeface);

        highTitle.setTypeface(FontManager.getInstance().regularTypeface);
        highValue.setTypeface(FontManager.getInstance().regularTypeface);

        precipitationTitle.setTypeface(FontManager.getInstance().regularTypeface);
        precipitationValue.setTypeface(FontManager.getInstance().regularTypeface);
        precipitationSymbol.setTypeface(FontManager.getInstance().regularTypeface);

        chanceOfPrecipitationText.setTypeface(FontManager.getInstance().regularTypeface);
        chanceOfPrecipitationValue.setTypeface(FontManager.getInstance().regularTypeface);
        chanceOfPrecipitationSymbol.setTypeface(FontManager.getInstance().regularTypeface);

        pressureTitle.setTypeface(FontManager.getInstance().regularTypeface);
        pressureValue.setTypeface(FontManager.getInstance().regularTypeface);
        pressureSymbol.setTypeface(FontManager.getInstance().regularTypeface);

        distanceLabel.setTypeface(FontManager.getInstance().regularTypeface);
        distanceValue.setTypeface(FontManager.getInstance().regularTypeface);
        distanceSymbol.setTypeface(FontManager.getInstance().regularTypeface);

        // Views not kept in fields are looked up directly, so each of these ids must exist in
        // weather_promo_dialog or the cast view is null and setTypeface throws.
        TextView textView = (TextView) findViewById(R.id.middle_dot1);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.middle_dot2);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.middle_dot3);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.middle_dot4);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.term1);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.term2);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.term3);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.term4);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.title);
        textView.setTypeface(FontManager.getInstance().regularTypeface);

        textView = (TextView) findViewById(R.id.text_line_1);
        textView.setTypeface(FontManager.getInstance().boldTypeface);

        textView = (TextView) findViewById(R.id.text_line_2);
        textView.setTypeface(FontManager.getInstance().boldTypeface);

        Button button = (Button) findViewById(R.id.button_cancel);
        button.setTypeface(FontManager.getInstance().boldTypeface);

        button = (Button) findViewById(R.id.button_get_it);
        button.setTypeface(FontManager.getInstance().boldTypeface);
    }

    /**
     * Loads a current-weather report with units applied and writes each parameter's label, value
     * and unit symbol into the bound views.
     */
    public final void bindWeatherData() {
        WeatherReport forecast = WeatherModel.getInstance().loadForecastWithUnits(WeatherReport.WeatherDetailLevel.CURRENT_WEATHER, 1L);
        // With no report the screen closes. The return is needed because finish does not stop this
        // method, and the code below would otherwise dereference the null report.
        if (null == forecast) {
            finish();
            return;
        }
        UserSettings settings = UserSettings.getInstance();
        MeasureUnit tempUnit = settings.getTempUnit();
        DayHourWeather upcoming;
        upcoming = forecast.getCurrentWeather();

        // Temperature text and symbol both use the user's temperature unit, so they agree.
        currentTemperature.setText(upcoming.getTemperatureText(tempUnit));
        currentTemperatureSymbol.setText(tempUnit.getSymbol(this));

        {
            weatherDescription.setText(upcoming.getDescription());
        }

        {
            // feelsLike is a DegreeParam, so getParamLabelRes resolves it in its degree branches
            // and takes the param's own labelRes.
            DegreeParam param = WeatherParam.feelsLike;
            feelsLikeTitle.setText(getParamLabelRes(param));
            feelsLikeValue.setText(param.getValueText(tempUnit, upcoming));
        }

        {
            // The order array must hold at least two entries or indexing throws. Its first entry
            // fills the low row and its second the high row, whatever params they are. For
            // example, {lowTemp, highTemp} gives the labels min and max.
            DegreeParam[] params = settings.getParamOrder();

            lowTitle.setText(getParamLabelRes(params[0]));
            lowValue.setText(params[0].getValueText(tempUnit, upcoming));

            highTitle.setText(getParamLabelRes(params[1]));
            highValue.setText(params[1].getValueText(tempUnit, upcoming));
        }

        {
            // For non-degree params both the value text and the unit come from the user settings,
            // so the number and its symbol match the chosen unit.
            WeatherParam param = WeatherParam.precipitation;
            precipitationTitle.setText(getParamLabelRes(param));
            precipitationValue.setText(param.getText(settings, upcoming));
            precipitationSymbol.setText(param.getUnit(settings).getSymbol(this));
        }

        {
            WeatherParam param = WeatherParam.pressure;
            pressureTitle.setText(getParamLabelRes(param));
            pressureValue.setText(param.getText(settings, upcoming));
            pressureSymbol.setText(param.getUnit(settings).getSymbol(this));
        }

        {
            WeatherParam param = WeatherParam.precipitationChance;
            chanceOfPrecipitationText.setText(getParamLabelRes(param));
            chanceOfPrecipitationValue.setText(param.getText(settings, upcoming));
            chanceOfPrecipitationSymbol.setText(param.getUnit(settings).getSymbol(this));
        }

        {
            WeatherParam param = WeatherParam.visibility;
            distanceLabel.setText(getParamLabelRes(param));
            distanceValue.setText(param.getText(settings, upcoming));
            distanceSymbol.setText(param.getUnit(settings).getSymbol(this));
        }

        // Colons are added only after the labels are resolved. For example "Feels like" becomes
        // "Feels like:". The next four titles are set back to their current text, so they get no
        // colon.
        feelsLikeTitle.setText(feelsLikeTitle.getText() + ":");
        precipitationTitle.setText(precipitationTitle.getText());
        pressureTitle.setText(pressureTitle.getText());
        chanceOfPrecipitationText.setText(chanceOfPrecipitationText.getText());
        distanceLabel.setText(distanceLabel.getText());

        lowTitle.setText(lowTitle.getText() + ":");
        highTitle.setText(highTitle.getText() + ":");

    }

    /**
     * Must run after setContentView, because findViewById searches the layout currently set. Each
     * call rebinds the fields to the views of the newest layout.
     */
    public final void bindViews() {
        currentTemperature = (TextView) findViewById(R.id.current_temperature);
        currentTemperature.setTypeface(RobotoFonts.getInstance().light);
        currentTemperatureSymbol = (TextView) findViewById(R.id.current_temperature_symbol);
        weatherDescription = (TextView) findViewById(R.id.weather_description);

        feelsLikeTitle = (TextView) findViewById(R.id.txtFeelLikeTitle);
        feelsLikeValue = (TextView) findViewById(R.id.txtFeelLikeValue);

        lowTitle = (TextView) findViewById(R.id.txtLowTitle);
        lowValue = (TextView) findViewById(R.id.txtLowValue);

        highTitle = (TextView) findViewById(R.id.txtHighTitle);
        highValue = (TextView) findViewById(R.id.txtHighValue);

        precipitationTitle = (TextView) findViewById(R.id.txtPercipitation);
        precipitationValue = (TextView) findViewById(R.id.txtPercipitationValue);
        precipitationSymbol = (TextView) findViewById(R.id.txtPercipitationSymbol);

        pressureTitle = (TextView) findViewById(R.id.txtPressure);
        pressureValue = (TextView) findViewById(R.id.txtPressureValue);
        pressureSymbol = (TextView) findViewById(R.id.txtPressureSymbol);

        chanceOfPrecipitationText = (TextView) findViewById(R.id.chance_of_precipitatuion_text);
        chanceOfPrecipitationValue = (TextView) findViewById(R.id.chance_of_precipitatuion_value);
        chanceOfPrecipitationSymbol = (TextView) findViewById(R.id.chance_of_precipitatuion_symbol);

        distanceLabel = (TextView) findViewById(R.id.txtDistance);
        distanceValue = (TextView) findViewById(R.id.txtDistanceValue);
        distanceSymbol = (TextView) findViewById(R.id.txtDistanceSymbol);
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onGetItClicked(View v) {
        openWeatherApp();
    }

    /**
     * Chooses the store listing by ClockApplication.isEnabled. When it is false the package id
     * ending in .free is opened, otherwise the other one. The screen then closes.
     */
    private void onOpenWeatherClicked(View view) {
        if (!ClockApplication.getInstance().isEnabled()) {
            AppUtils.openMarket(this, "com.brivirel.weatherlive.free");
        } else {
            AppUtils.openMarket(this, "com.brivirel.weatherlive");
        }
        finish();
    }

    /**
     * Logs a fixed debug line and ignores a null intent. Otherwise it starts the activity, and any
     * ActivityNotFoundException reaches the caller, which openWeatherApp relies on.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }

    /**
     * Rebuilds the whole screen. Because it also runs on configuration changes, the listeners and
     * the view fields are attached again to the new views each time.
     */
    public final void setupViews() {
        int _layout = R.layout.weather_promo_dialog;

        setContentView(_layout);

        View cancelButton = findViewById(R.id.button_cancel);
        setupToolbar(R.string.label_weather);

        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        ImageView background = (ImageView) findViewById(R.id.background);
        // Glide loads the background drawable into the ImageView and caches it on disk under
        // DiskCacheStrategy.ALL.
        Glide.with(this)
                .load(R.drawable.promo_background_optimized)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(background);
        // When isEnabled is false the free icon is shown with the bottom area visible. When it is
        // true the paid icon is shown and the bottom area is removed from the layout.
        if (!ClockApplication.getInstance().isEnabled()) {
            ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.weather_promo_icon_free);
            findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);

        } else {
            ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.weather_promo_icon_paid);
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }
        Button get_it_button = (Button) findViewById(R.id.button_get_it);
        // check if weather app installed and install or open it
        if (AppUtils.isWeatherAppInstalled(this)) {
            // A failure while restyling the button is printed and setup continues.
            try {
                get_it_button.setBackgroundResource(R.drawable.weather_promo_open);
                // Clearing the text leaves only the background drawable as the button's label.
                get_it_button.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            View.OnClickListener onClickListener = v -> onGetItClicked(v);

            // Listeners are attached only when BuildFlags.isEnabledFeature is true. Otherwise
            // neither the background nor the button responds to taps.
            if (BuildFlags.isEnabledFeature()) {
                background.setOnClickListener(onClickListener);
                get_it_button.setOnClickListener(onClickListener);
            }
        } else {
            // When the app is not installed, taps go to the store listing instead.
            View.OnClickListener listener = v -> onOpenWeatherClicked(v);
            if (BuildFlags.isEnabledFeature()) {
                background.setOnClickListener(listener);
                get_it_button.setOnClickListener(listener);
            }
        }

        // Order matters: fields are bound first, then styled, then filled with data.
        bindViews();
        applyTypefaces();
        bindWeatherData();
    }

    /**
     * Tries the component from getWeatherComponent first. If that throws
     * ActivityNotFoundException, it retries the same intent with the free component, since
     * setComponent replaces the target. A second failure is swallowed and the screen stays open.
     */
    public final void openWeatherApp() {
        Intent intent = new Intent();
        boolean started = true;
        try {
            intent.setComponent(AppUtils.getWeatherComponent());
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
        } catch (ActivityNotFoundException m) {
            started = false;
        }
        if (!started) {
            try {
                intent.setComponent(AppUtils.getWeatherFreeComponent());
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, intent);
            } catch (ActivityNotFoundException mm) {
            }
        }
    }

    /**
     * Returns a string resource id for the param. The branches are tested in the order
     * FeelsLikeParam, DegreeParam, WeatherParam. highTemp and lowTemp map to max and min, the
     * listed WeatherParams map to their specific strings, and other params use their own labelRes.
     * Anything else, null included, gives -1.
     */
    public final int getParamLabelRes(Object param) {

        if (param instanceof FeelsLikeParam) {
            if (param == WeatherParam.highTemp) {
                return R.string.max;
            } else if (param == WeatherParam.lowTemp) {
                return R.string.min;
            } else
                return ((DegreeParam) param).labelRes;
        } else if (param instanceof DegreeParam) {
            if (param == WeatherParam.highTemp) {
                return R.string.max;
            } else if (param == WeatherParam.lowTemp) {
                return R.string.min;
            } else
                return ((DegreeParam) param).labelRes;
        } else if (param instanceof WeatherParam) {
            if (param == WeatherParam.visibility) {
                return R.string.visibility_;
            } else if (param == WeatherParam.precipitationChance) {
                return R.string.chance_of_prec_;
            } else if (param == WeatherParam.pressure) {
                return R.string.pressure_;
            } else if (param == WeatherParam.precipitation) {
                return R.string.precipitation_;
            } else if (param == WeatherParam.feelsLike) {
                return R.string.feels_like;
            } else
                return ((WeatherParam) param).labelRes;
        } else return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requests garbage collection before the screen is rebuilt for the new configuration.
        System.gc();
        super.onConfigurationChanged(newConfig);
        try {
            // Inflates the layout again for the new configuration. On failure the screen closes
            // without printing the error.
            setupViews();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while building the screen prints the error and closes the activity.
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only the toolbar home item acts, but true is returned for every item, so other items
        // also count as handled.
        if (id == android.R.id.home) {
            // The full-screen ad for this placement is requested before onBackPressed closes the
            // screen.
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_WEATHER_PROMO_SCREEN_CLOSE);
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ads manager is started with this activity each time it becomes visible.
        AdsManager.getInstance().start(this);
    }
}
