/*
 * Lets the user choose how many shakes dismiss an alarm and writes that count into the alarm's
 * dismiss settings. onCreate parses the alarm's settings JSON into a ShakeProgress. The plus and
 * minus buttons change that count and refresh the label. Save serializes the progress back, saves
 * the alarm off the main thread and then navigates back.
 */
package com.brivirel.myclockfree.dismiss.shake;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.dismiss.AlarmDismissFragment;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShakeConfigFragment extends AlarmDismissFragment  {

    public ShakeProgress progress = new ShakeProgress();
    public ImageButton plusButton, minusButton;
    public TextView iterationsText;

    /**
     * No upper bound is applied to the count.
     */
    private void onPlusClicked(final Object o) throws Exception {

        this.progress.setShakes(this.progress.getShakes() + 1);
        updateViews();
    }

    /**
     * Clamps at 1, so pressing minus at 1 leaves the count at 1.
     */
    private void onMinusClicked(final Object o) throws Exception {

        this.progress.setShakes(this.progress.getShakes() - 1);

        if (this.progress.getShakes() < 1)
            this.progress.setShakes(1);

        updateViews();
    }

    private Boolean onSaveClicked(final Object o) throws Exception {
        return saveAlarm();
    }

    /**
     * Navigates back whether or not the save succeeded.
     */
    private void onSaveResult(final Boolean success) throws Exception {
        dismissFragment();
    }



    /**
     * A missing alarm or unparsable settings fall back to the default of 5 shakes.
     */
    @Override
    public void loadAlarm() {
        try {
            if (this.alarm == null)
                throw new Exception("Alarm is NULL");

            final JSONObject obj = new JSONObject(this.alarm.getDismissSettings());
            this.progress.fromJson(obj);

        } catch (final JSONException e) {
            e.printStackTrace();
            this.progress.reset();

        } catch (final Exception ex) {
            ex.printStackTrace();
            this.progress.reset();

        } finally {
            // Runs even after a failure; when reached from onCreate the views do not exist yet.
            updateViews();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(final Bundle args) {
        super.onCreate(args);
        loadAlarm();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup c, final Bundle savedInstance) {

        final View view = inflater.inflate(R.layout.fragment_shake_config_dialog, c, false);
        setupToolbar(view, R.string.dm_shake);

        this.iterationsText = view.findViewById(R.id.numberIterations);

        this.plusButton = view.findViewById(R.id.btnPlus);
        this.minusButton = view.findViewById(R.id.btnMinus);

        RxView.clicks(this.plusButton).subscribe(this::onPlusClicked);
        RxView.clicks(this.minusButton).subscribe(this::onMinusClicked);

        // Clicks move to the IO scheduler so saveAlarm's write runs off the main thread, then
        // return to the main thread before navigating away.
        RxView.clicks(view.findViewById(R.id.btnSave))
                .observeOn(Schedulers.io())
                .map(this::onSaveClicked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveResult);

        // Shows the count that onCreate loaded before these views existed.
        updateViews();

        return view;
    }

    public void dismissFragment() {
        navigateBack();
    }

    /**
     * Works before onCreateView because each view is null-checked. The minus button is disabled at
     * a count of 1, which matches the clamp in onMinusClicked.
     */
    @MainThread
    public final void updateViews() {

        // Update iterations number
        if (this.iterationsText != null)
            this.iterationsText.setText(String.valueOf(this.progress.getShakes()));

        // Update buttons
        if (this.minusButton != null)
            ViewUtils.setViewEnabled(this.minusButton, this.progress.getShakes() > 1);
    }

    /**
     * Returns false when there is no alarm or any exception occurs; a null from toJson makes the
     * toString call throw, which is caught here.
     */
    public boolean saveAlarm() {

        if (this.alarm == null)
            return false;

        try {
            final JSONObject saveProgress = this.progress.toJson();
            this.alarm.setDismissSettings(saveProgress.toString());
            this.alarm.save();
            return true;

        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
