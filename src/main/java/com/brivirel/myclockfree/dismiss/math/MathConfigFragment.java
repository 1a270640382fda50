/*
 * Settings screen for the math dismiss challenge of one alarm. loadAlarm fills a MathProgress from
 * the alarm's dismiss-settings JSON, or resets it when the alarm is missing or the JSON is bad.
 * The views then show its difficulty on a seek bar, its required question count with minus and
 * plus buttons, and a sample expression for the level. Save reads both values back from the views,
 * stores them as JSON on the alarm and navigates back. The root FrameLayout is kept across
 * configuration changes, and only its content is re-inflated.
 */
package com.brivirel.myclockfree.dismiss.math;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.dismiss.AlarmDismissFragment;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MathConfigFragment extends AlarmDismissFragment {

    /**
     * Created once and reused so the view returned from onCreateView stays attached when the
     * layout is rebuilt.
     */
    public FrameLayout container;
    public SeekBar seekBar;
    public TextView exampleView;
    public TextView iterationsView;
    public ImageButton minusButton;
    public ImageButton plusButton;

    public MathProgress settings = new MathProgress();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = createView();
        updateViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlarm();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        createView();
        updateViews();
    }

    public final View createView() {
        // On later calls the old content is removed, so bindViews only finds views in the new
        // layout.
        if (container != null) {
            container.removeAllViews();
        } else {
            container = new FrameLayout(getActivity());
        }
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_math_config_dialog, null, false);
        setupToolbar(view, R.string.dm_math);

        container.addView(view);
        // Binding runs after the layout is added so findViewById on the container reaches the
        // buttons and the seek bar.
        bindViews(container);
        return container;
    }

    @MainThread
    public final void updateViews() {
        // The null checks are needed because loadAlarm calls this from onCreate, before any view
        // exists.
        if (iterationsView != null) {
            iterationsView.setText(String.valueOf(settings.getRequiredIterations()));
        }
        if (seekBar != null) {
            seekBar.setProgress(settings.getLevel());
        }
        if (minusButton != null) {
            // The minus button is disabled at 1, the lowest count its handler allows.
            ViewUtils.setViewEnabled(minusButton, settings.getRequiredIterations() > 1);
        }
    }

    /**
     * Save clicks run onSaveClick on the main thread because saveSettings reads the seek bar and a
     * text view; a false result leaves the screen open.
     */
    public final void bindViews(View container) {
        //handle clicks
        RxView.clicks(container.findViewById(R.id.btnSave))
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> onSaveClick())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveResult);

        iterationsView = (TextView) container.findViewById(R.id.numberIterations);
        exampleView = (TextView) container.findViewById(R.id.exampleExpr);
        minusButton = (ImageButton) container.findViewById(R.id.btnMinus);
        plusButton = (ImageButton) container.findViewById(R.id.btnPlus);
        seekBar = (SeekBar) container.findViewById(R.id.sbLevel);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag writes the level. A programmatic setProgress from updateViews
                // that changes the progress still lands here with fromUser false and just
                // refreshes the sample text.
                if (fromUser) {
                    settings.setLevel(MathConfigFragment.this.seekBar.getProgress());
                }
                if (exampleView != null) {
                    // The sample only hints at the size of the numbers: HARD, MEDIUM, and any
                    // other level falls to the smallest form.
                    if (settings.getLevel() == MathChallenge.Difficulty.HARD.getId()) {
                        exampleView.setText("123 + 456");
                    } else if (settings.getLevel() == MathChallenge.Difficulty.MEDIUM.getId()) {
                        exampleView.setText("12 + 34");
                    } else {
                        exampleView.setText("1 + 2");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        RxView.clicks(minusButton).subscribe(v -> {
            // Example: a count of 1 stays 1, while 3 becomes 2; the views refresh either way.
            if (settings.getRequiredIterations() > 1) {
                settings.setIterations(settings.getRequiredIterations() - 1);
            }
            updateViews();
        });
        RxView.clicks(plusButton).subscribe(v -> {
            settings.setIterations(settings.getRequiredIterations() + 1);
            updateViews();
        });

        updateViews();
    }

    private Boolean onSaveClick() throws Exception {
        return saveSettings();
    }

    private void onSaveResult(Boolean isSuccess) throws Exception {
        if (isSuccess) {
            onSaveSuccess();
        }
    }

    /**
     * Saves the settings changes.
     */
    public boolean saveSettings() {
        // Without views or an alarm nothing is saved, and false keeps the screen open.
        if (seekBar == null || iterationsView == null || alarm == null) {
            return false;
        }
        try {
            settings.setLevel(seekBar.getProgress());
            // The count comes from the shown text, which updateViews keeps equal to settings; a
            // parse or save error lands in the catch and returns false.
            settings.setIterations(Integer.parseInt(iterationsView.getText().toString()));
            alarm.setDismissSettings(settings.toJson().toString());
            alarm.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onSaveSuccess() {
        navigateBack();
    }

    @Override
    public void loadAlarm() {
        try {
            if (alarm == null) {
                throw new Exception("Alarm is NULL");
            }
            // A null alarm is thrown on purpose so it takes the same reset path as bad JSON.
            settings.fromJson(new JSONObject(alarm.getDismissSettings()));
        } catch (JSONException e) {
            e.printStackTrace();
            settings.reset();
        } catch (Exception e) {
            settings.reset();
            e.printStackTrace();
        } finally {
            // Runs on every path so already bound views show the loaded or reset values.
            updateViews();
        }
    }
}
