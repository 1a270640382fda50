/*
 * Lets the user choose a place, either by typing a search or by detecting the device location,
 * then loads that place's forecast and navigates back. Text changes are normalised on the
 * computation scheduler; when at least three characters remain, loadLocations streams matching
 * Places into the adapter. The detect button and SyncCompleteEvent both run detectLocation, which
 * replaces the list with the single reverse-geocoded fix. Tapping a row loads its forecast on the
 * io scheduler and records the update time. It then posts a BackupEvent and navigates back. Every
 * subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.adapter.LocationAdapter;
import com.brivirel.myclockfree.events.BackupEvent;
import com.brivirel.myclockfree.events.ReminderEvent;
import com.brivirel.myclockfree.events.SyncCompleteEvent;
import com.brivirel.myclockfree.listener.IntValueListener;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;
import com.brivirel.weather.config.LanguageSelector;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.location.provider.ReverseGeocodingAggregator;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WeatherReport;
import com.brivirel.weather.location.CompositeLocationProvider;
import com.brivirel.weather.time.TimeHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SetLocationFragment extends BaseFragment {

    public ImageButton detectLocationButton;

    public ListView listView;
    public TextView emptyView;
    public EditText searchEditText;
    public ProgressBar progressBar;
    public IntValueListener emptyStateListener;

    public CompositeLocationProvider locationProvider;

    public LocationAdapter adapter;
    public ProgressDialog progressDialog;

    @NonNull
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Latest search subscription; removing it from the composite disposes it, so a new query
     * cancels the previous one before its results arrive.
     */
    private Disposable searchDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_set_location, container, false);

        setupToolbar(view, R.string.weather_detect_location);

        detectLocationButton = (ImageButton) view.findViewById(R.id.button_detect_location);
        listView = (ListView) view.findViewById(R.id.lvLocations);
        emptyView = (TextView) view.findViewById(R.id.empty);
        searchEditText = (EditText) view.findViewById(R.id.serach_edit_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.GONE);

        locationProvider = new CompositeLocationProvider(getActivity());

        // The adapter reports its item count through this listener, which updateEmptyView uses to
        // toggle the empty text.
        emptyStateListener = code -> updateEmptyView(code);

        adapter = new LocationAdapter(getActivity(), new ArrayList<>(), emptyStateListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Conversion, trimming and the short-query cut run off the main thread, and only the final
        // string is delivered on the main thread where the adapter is touched.
        RxTextView.textChanges(searchEditText)
                .observeOn(Schedulers.computation())
                .map(editable -> {
                    return toStringOrEmpty(editable);
                })
                .map(query -> {
                    return trimQuery(query);
                })
                .map(query -> {
                    return ignoreShortQuery(query);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String query) {
                        // Because ignoreShortQuery turns short input into "", this check sends
                        // every short or blank query to the reset branch instead of searching.
                        if (query.length() >= 3) {
                            loadLocations(LanguageSelector.getInstance().getLanguage(), query);
                        } else {
                            adapter.setLocations(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        disposables.add(
                RxView.clicks(detectLocationButton)
                        .subscribe(onClick -> {
                            onDetectLocationClick(onClick);
                        })
        );

        // A single dialog is reused by every detectLocation run: it is shown in onSubscribe and
        // hidden on completion or error.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.get_geoip_msg));

        return view;
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before the dialog is dismissed, so no late callback can show
        // it again.
        disposables.dispose();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void onDetectLocationClick(Object click) throws Exception {
        detectLocation();
    }

    @Keep
    public void onEvent(ReminderEvent event) {
        throw null;
    }

    @Keep
    public void onEvent(SyncCompleteEvent event) {
        // Detection from a sync is attempted only when the activity reports location permission.
        if (((BaseClockActivity) getActivity()).hasLocationPermissions()) {
            detectLocation();
        }
    }

    private void updateEmptyView(int listViewItemCount) {
        // A count of 0 shows the empty text; any positive count, for example 3, hides it.
        emptyView.setVisibility(listViewItemCount > 0 ? View.GONE : View.VISIBLE);
    }

    public final void detectLocation() {
        // Either coarse or fine permission is enough to proceed; a request is made only when both
        // are missing, and the method then returns without detecting.
        if (!((BaseClockActivity) getActivity()).checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !((BaseClockActivity) getActivity()).checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            ((BaseClockActivity) getActivity()).subscribeLocationPermission();
            return;
        }
        // detectCurrentLocation blocks while waiting for a fix, so it runs on the io scheduler,
        // and its results come back on the main thread.
        Observable.<Place>create(emitter -> {
            detectCurrentLocation(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Place>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // The old list is cleared and the progress dialog is shown before any
                        // result arrives.
                        replaceLocations(null);
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(Place weatherLocation) {
                        // A detected fix replaces the whole list with a single entry.
                        ArrayList<Place> locations = new ArrayList<>(1);
                        locations.add(weatherLocation);
                        replaceLocations(locations);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is only hidden; no error dialog is shown for
                        // detection.
                        progressDialog.hide();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.hide();
                    }
                });
    }

    public final void loadLocations(SupportLanguage language, String query) {
        Observable.<Place>create(emitter -> {
            searchLocations(language, query, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Place>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (searchDisposable != null) {
                            // CompositeDisposable.remove disposes the previous search, so its late
                            // results cannot mix into the new list.
                            disposables.remove(searchDisposable);
                        }
                        searchDisposable = d;
                        disposables.add(d);
                        // Each query starts from an empty list, and its matches are appended as
                        // they stream in.
                        adapter.setLocations(new ArrayList<>());
                    }

                    @Override
                    public void onNext(Place weatherLocation) {
                        adapter.addLocation(weatherLocation);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A search failure shows the dialog for code 10003, the "unable to detect"
                        // message.
                        showErrorDialog(10003);
                    }

                    @Override
                    public void onComplete() {
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    public final void replaceLocations(@Nullable ArrayList<Place> locations) {
        adapter.setLocations(locations);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read by the clicked position from the adapter's current list.
            final Place loc = adapter.getItem(position);

            Observable.<WeatherReport>create(emitter -> {
                loadReport(loc, emitter);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WeatherReport>() {
                        // This field shadows the fragment's progressDialog, so each tap creates
                        // and owns its own "searching" dialog.
                        public ProgressDialog progressDialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setTitle("");
                            progressDialog.setMessage(getResources().getString(R.string.searching));
                            progressDialog.show();
                        }

                        // The report itself is not used here; only completion or failure decides
                        // what happens next.
                        @Override
                        public void onNext(WeatherReport weatherReport) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {
                            dismissProgress();
                        }

                        // Called on both success and error, so a BackupEvent is posted and the
                        // fragment navigates back even when the forecast load failed.
                        public final void dismissProgress() {
                            EventBus.getDefault().post(new BackupEvent());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            navigateBack();
                        }
                    });

        }
    };
    private void detectCurrentLocation(ObservableEmitter<? super Place> emitter) throws Exception {
        // Waits with a 10000L timeout argument; a null fix skips the place lookup and goes
        // straight to completion.
        Location loc = locationProvider.requestLocation(10000L);

        if (loc != null) {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();

            // The raw fix is wrapped as a Place with the current language and time,
            // reverse-geocoded into a named place, then reloaded before it is emitted.
            Place weatherLocation = new Place(LanguageSelector.getInstance().getLanguage(), lat, lon, true, TimeHelper.now());

            Place resultLocation = new ReverseGeocodingAggregator().reverseGeocode(LanguageSelector.getInstance().getLanguage(), weatherLocation);

            resultLocation.reload();

            emitter.onNext(resultLocation);
        }
        // Complete even without a location so the progress dialog is hidden
        emitter.onComplete();
    }

    @Nullable
    public Dialog showErrorDialog(int errorCode) {
        // The builder needs a live activity, so a detached fragment gets no dialog.
        if (getActivity() == null) {
            return null;
        }

        AlertDialog dialog;

        switch (errorCode) {

            case 10002:
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_error_title)
                        .setMessage(R.string.dialog_error_io_error)
                        .setPositiveButton(R.string.action_ok, (dialog1, which) -> dismissIoErrorDialog(dialog1, which))
                        .create();
                break;
            case 10003:
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_error_title)
                        .setMessage(R.string.dialog_error_unable_to_detect)
                        .setPositiveButton(R.string.action_ok, (dialog1, which) -> dismissDetectErrorDialog(dialog1, which))
                        .create();
                break;
            default:
                return null;
        }

        dialog.show();
        return dialog;
    }

    private static void dismissIoErrorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDetectErrorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void loadReport(Place loc, ObservableEmitter<? super WeatherReport> emitter) throws Exception {
        // Any exception here reaches the observer's onError through Observable.create, and the
        // timestamp is then left unchanged because it is written only after loadForecast returns.
        WeatherReport report = WeatherModel.getInstance().loadForecast(loc);

        ClockApplication.findDatabase().setLastWeatherUpdateTs(TimeUtils.currentTimeMillis());
        emitter.onNext(report);
        emitter.onComplete();
    }

    private static void searchLocations(SupportLanguage language, String query, ObservableEmitter<? super Place> emitter) throws Exception {
        // All matches are fetched at once, then emitted one by one so the adapter fills
        // incrementally.
        List<Place> locations = Place.parseList(language, query);
        for (Place location : locations) {
            emitter.onNext(location);
        }
        emitter.onComplete();
    }

    private static String toStringOrEmpty(CharSequence s) throws Exception {
        // A null CharSequence becomes "" so the later trim and length checks never see null.
        return s != null ? s.toString() : "";
    }

    private static String trimQuery(String query) throws Exception {
        return query.trim();
    }

    // Queries shorter than three characters are treated as empty
    private static String ignoreShortQuery(String query) throws Exception {
        // Runs after trimQuery, so surrounding spaces do not count toward the three; for example "
        // ab " trims to "ab" and becomes "".
        return query.length() < 3 ? "" : query;
    }

}
