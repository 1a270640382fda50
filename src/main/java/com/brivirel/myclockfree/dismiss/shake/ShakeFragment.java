/*
 * Shows the shake-to-dismiss dialog and counts accelerometer shakes until the required number is
 * reached. The required count comes from the alarm's dismiss settings through loadAlarm. The
 * ShakeDetector reports each running count to handleShakeCount, and reaching the target notifies
 * the listener, resets the detector's count and dismisses. The detector is registered with the
 * sensor only between onResume and onPause.
 */
package com.brivirel.myclockfree.dismiss.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.dismiss.DismissDialog;
import com.brivirel.myclockfree.support.ShakeDetector;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeFragment extends DismissDialog {

    public ShakeProgress progress = new ShakeProgress();
    public Sensor accelerometer;
    public ShakeDetector shakeDetector;
    public SensorManager sensorManager;
    public ImageButton closeButton;
    public TextView shakesText;

    /**
     * Shows progress as current over required, for example "3/5".
     */
    private void updateCounter(final int val) {
        this.shakesText.setText(val + "/" + this.progress.getShakes());
    }

    private void onCloseClicked(final Object o) throws Exception {
        this.dismissAllowingStateLoss();
    }

    private void onShakeDetected(final int num) {
        handleShakeCount(num);
    }

    /**
     * Falls back to 5 shakes when the alarm is missing or its settings are not valid JSON.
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
        }
    }

    /**
     * The label update is posted to the text view so it runs on that view's thread. The test is
     * >=, so a count of 6 with 5 required still succeeds.
     */
    public final void handleShakeCount(final int shakes) {
        this.shakesText.post(() -> ShakeFragment.this.updateCounter(shakes));

        if (shakes >= this.progress.getShakes()) {

            if (this.listener != null)
                this.listener.onSuccess();

            // Clears the detector's static count so the next challenge starts from zero.
            ShakeDetector.resetShakeCount();
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup c, final Bundle savedInstance) {

        final View view = inflater.inflate(R.layout.fragment_shake_dialog, c, false);
        this.shakesText = view.findViewById(R.id.shakesCount);
        this.closeButton = view.findViewById(R.id.btnClose);
        addDisposable(RxView.clicks(this.closeButton)
                .subscribe(this::onCloseClicked));

        this.fullScreen = false;

        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        if (this.sensorManager == null) {
            handleShakeCount(this.progress.getShakes()); // No sensor service: act as if the user shook the required amount and dismiss alarm
        } else {
            this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.shakeDetector = new ShakeDetector();
            this.shakeDetector.setCallback(this::onShakeDetected);
        }

        // Reads the count held statically by ShakeDetector, so a dialog recreated mid-challenge
        // shows and checks shakes already made.
        handleShakeCount(ShakeDetector.getShakeCount());

        return view;
    }

    @Override
    public void onPause() {
        this.sensorManager.unregisterListener(this.shakeDetector);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregisterListener in onPause, so shakes are counted only
        // while the dialog is resumed.
        this.sensorManager.registerListener(this.shakeDetector, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
    }
}
