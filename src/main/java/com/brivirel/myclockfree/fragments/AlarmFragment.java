/*
 * Provides the ringing-alarm overlay. It wraps the snooze and stop buttons in a FrameLayout,
 * prepares a looping player on the alarm stream, vibrates, blinks the torch and can ramp the
 * volume using a countdown timer. The snoozeEnabled flag picks the button behaviour. When it is
 * true, snooze silences the alarm and posts updateButtonsRunnable for the snooze end, and stop
 * opens the dismiss flow chosen by the alarm's dismiss type. When it is false, the buttons run the
 * caller's snooze and stop runnables. setAlarm(null) is the common exit: it updates the activity
 * menu and dismisses the fragment. Callers configure the fragment with the chained setters before
 * it is shown. onStart and onStop start and stop playback, and onResume and onPause switch
 * fullscreen and the static isShowing flag.
 */
package com.brivirel.myclockfree.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.dismiss.DismissType;
import com.brivirel.myclockfree.dismiss.math.MathDismissFragment;
import com.brivirel.myclockfree.dismiss.shake.ShakeFragment;
import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.support.ShakeDetector;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.TorchController;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.IOException;

import timber.log.Timber;

public class AlarmFragment extends BaseScreenFragment {

    /**
     * A null alarm means there is nothing to ring: refreshButtons then dismisses the screen, and
     * the playback methods return early.
     */
    public AlarmWithSnooze alarm;
    public Button snoozeButton;
    public Button dismissButton;

    public TextView stopDescView;
    public TextView snoozeDescView;

    public ImageButton closeButton;
    /**
     * Holds the delayed updateButtonsRunnable posted by snoozeAlarm; onStop removes it.
     */
    public Handler handler = new Handler();
    /**
     * Selects the button wiring in refreshButtons, the close button's visibility, and whether
     * onResume makes the window fullscreen.
     */
    public boolean snoozeEnabled = false;
    public Runnable onStopAction;
    public Runnable onSnoozeAction;

    /**
     * Static, so it is shared by every instance. It is true from onResume until onPause or
     * dismiss.
     */
    public static boolean isShowing = false;
    public CountdownTimer clockTimer;
    public TorchController torchController;
    public AppSettings app;
    public StateChangeListener stateListener;
    /**
     * Non-null only after startVibration got the system vibrator. It is cleared only when
     * cancelVibration actually cancels.
     */
    @Nullable
    public Vibrator vibrator;
    /**
     * Non-null from startAlarmPlayback until stopAlarmPlayback stops, releases and clears it.
     */
    @Nullable
    public ClockMediaPlayer mediaPlayer;

    private void onCloseClicked(Object o) throws Exception {
        setAlarm(null);
    }

    private void onSnoozeClicked(Object o) throws Exception {
        snoozeAlarm();
    }

    /**
     * Runs when the snooze delay ends. It shows the snooze button only if the alarm still reports
     * isSnoozed, tells the listener, and restarts playback. It does nothing if the views are
     * unbound or the fragment is no longer added.
     */
    public Runnable updateButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            if (snoozeButton == null || !isAdded()) {
                return;
            }

            //updates the buttons depending on the stage of the snooze timer
            snoozeButton.setVisibility(alarm != null && alarm.isSnoozed() ? View.VISIBLE : View.GONE);
            notifyStateListener(snoozeButton.getVisibility() == View.VISIBLE);
            startAlarmPlayback();
        }
    };

    /**
     * A STANDARD dismiss ends the alarm at once. SHAKE and MATH open a dialog whose callback ends
     * the alarm on success or snoozes it on cancel. Any other dismiss id leaves the alarm ringing.
     */
    private void showDismissDialog () {
        if (alarm.getDismissType() == DismissType.STANDARD.id) {
            setAlarm(null);
        } else if (alarm.getDismissType() == DismissType.SHAKE.id) {
            new ShakeFragment()
                    .setAlarm(alarm)
                    .setListener(new ShakeDismissCallback(this))
                    .show(getActivity().getFragmentManager(), "Dismiss");
        } else if (alarm.getDismissType() == DismissType.MATH.id) {
            new MathDismissFragment()
                    .setAlarm(alarm)
                    .setListener(new MathDismissCallback(this))
                    .show(getActivity().getFragmentManager(), "Dismiss");
        }
    }

    public long lastClickTime = 0;

    /**
     * A click runs only if more than 300 ms have passed since the last accepted one. For example,
     * taps at 1000 ms and 1200 ms run the first only. lastClickTime moves only when a click runs,
     * and its start value of 0 lets the first tap through.
     */
    private void throttledRun (Runnable runnable, Object o) throws Exception {
        if (System.currentTimeMillis() - lastClickTime > 300) {
           runnable.run();
           lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs the caller's snooze action, then redraws. If that action cleared the alarm,
     * refreshButtons dismisses the screen.
     */
    private void onSnoozeAction(Object o) throws Exception {
        if (onSnoozeAction != null) {
            onSnoozeAction.run();
        }
        refreshButtons();
    }

    private void onStopAction(Object o) throws Exception {
        if (onStopAction != null) {
            onStopAction.run();
        }
    }

    /**
     * The close button is required too, so a layout without it makes refreshButtons dismiss the
     * screen.
     */
    public final boolean hasAllViews() {
        return stopDescView != null && snoozeDescView != null && snoozeButton != null && dismissButton != null && closeButton != null;
    }

    /**
     * With snoozeEnabled set, each tick snoozes the alarm unless shouldAutoSnooze holds, then
     * redraws the buttons.
     */
    public void onTimerTick(int secondsLeft) {
        if (snoozeEnabled) {
            if (!shouldAutoSnooze()) {
                snoozeAlarm();
            }
        }

        refreshButtons();
    }

    public final void notifyStateListener(boolean snoozeVisible) {
        if (stateListener != null)
            stateListener.onStateChanged(snoozeVisible);
    }

    /**
     * Requires an alarm and all bound views; otherwise it ends through setAlarm(null). It hides
     * both descriptions, wires the clicks for the current mode and picks labels by isSnoozing:
     * snooze and stop normally, skip and stop while snoozing. It then starts the stop animation
     * and hides the system UI.
     */
    public void refreshButtons() {
        if (alarm == null || !hasAllViews()) {
            setAlarm(null);
            return;
        }

        closeButton.setVisibility(snoozeEnabled ? View.VISIBLE : View.GONE);
        stopDescView.setVisibility(View.GONE);
        snoozeDescView.setVisibility(View.GONE);

        if (snoozeEnabled) {
            RxView.clicks(snoozeButton).subscribe(o -> onSnoozeClicked(o));
            // In snoozeEnabled mode, only the stop button is throttled, so double taps cannot open
            // two dismiss dialogs.
            Runnable showDismissDialogRunnable = () -> showDismissDialog ();
            RxView.clicks(dismissButton).subscribe(o -> throttledRun(showDismissDialogRunnable, o));
        } else {
            RxView.clicks(snoozeButton).subscribe(o -> onSnoozeAction(o));
            RxView.clicks(dismissButton).subscribe(o -> onStopAction(o));
        }

        snoozeButton.setTypeface(FontManager.getInstance().regularTypeface);
        dismissButton.setTypeface(FontManager.getInstance().regularTypeface);

        AnimationDrawable alarmStopImageDrawable = null;
        Timber.tag("908").d("isPreAlarmPeriod() %s, isSnoozed() %s", alarm.isSnoozing(), alarm.isSnoozeDisplayed());
        if (!alarm.isSnoozing()) {
            snoozeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_snooze, 0, 0);
            dismissButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_alarm_anim, 0, 0);
            alarmStopImageDrawable = (AnimationDrawable) dismissButton.getCompoundDrawables()[1];

            // Visible only when isSnoozed is true and isSnoozeDisplayed is false. For example,
            // true and false gives VISIBLE, and true and true gives GONE.
            int visibilityState = alarm.isSnoozed() && !alarm.isSnoozeDisplayed() ? View.VISIBLE : View.GONE;
            snoozeButton.setVisibility(visibilityState);
            notifyStateListener(snoozeButton.getVisibility() == View.VISIBLE);

            snoozeButton.setText(R.string.snooze);
            dismissButton.setText(R.string.stop);
        } else {
            stopDescView.setVisibility(View.GONE);
            snoozeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_skip_prealarm, 0, 0);
            dismissButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_alarm_anim, 0, 0);
            alarmStopImageDrawable = (AnimationDrawable) dismissButton.getCompoundDrawables()[1];

            int visibilityState = alarm.isSnoozed() && !alarm.isSnoozeDisplayed() ? View.VISIBLE : View.GONE;
            snoozeButton.setVisibility(visibilityState);
            notifyStateListener(snoozeButton.getVisibility() == View.VISIBLE);

            // While snoozing, the description under the snooze button follows the button's
            // visibility.
            snoozeDescView.setVisibility(snoozeButton.getVisibility());

            snoozeButton.setText(R.string.skip);
            dismissButton.setText(R.string.stop);
        }

        // Starts the stop icon's frame animation only if it is not already running, so repeated
        // refreshes leave a running animation alone.
        if (alarmStopImageDrawable != null && !alarmStopImageDrawable.isRunning()) {
            alarmStopImageDrawable.start();
        }

        if (uiController != null) {
            uiController.hideUi();
        }
    }

    public AlarmFragment setStateListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public AlarmFragment clearStateListener() {
        this.stateListener = null;
        return this;
    }

    /**
     * Passing null is the exit path. It updates the activity menu and dismisses, but only while
     * the fragment is attached; otherwise it just stores the value.
     */
    public AlarmFragment setAlarm(@Nullable AlarmWithSnooze alarm) {
        this.alarm = alarm;
        if (alarm == null && getActivity() != null) {
            ((ClockActivity) getActivity()).updateMenuButton();
            dismiss();
        }
        return this;
    }

    public AlarmFragment setStopAction(@NonNull Runnable action) {
        onStopAction = action;
        return this;
    }

    public AlarmFragment setSnoozeAction(@NonNull Runnable action) {
        onSnoozeAction = action;
        return this;
    }

    /**
     * Takes the timer's progress percent from onTick and hands it to the player as its volume
     * level; it is a no-op when no player exists.
     */
    public final void setMediaVolume (float leftVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolumeLevel(leftVolume);
        }
    }

    /**
     * Fades the player over 1000, the value passed to startFade.
     */
    public final void applyVolumeRamp () {
        if (mediaPlayer != null) {
            mediaPlayer.startFade(1000);
        }
    }

    /**
     * Silences the sound, vibration and torch, marks the alarm snoozed and hides the snooze
     * button. It then schedules the button update for the snooze end. For example, a snooze
     * timestamp five minutes ahead gives a delay of 300000 ms.
     */
    public final void snoozeAlarm() {
        if (alarm != null && hasAllViews()) {
            stopAlarmPlayback();
            alarm.snoozeAlarm(false);
            snoozeButton.setVisibility(View.GONE);
            notifyStateListener(snoozeButton.getVisibility() == View.VISIBLE);
            handler.postDelayed(updateButtonsRunnable, alarm.getSnoozeTs() - System.currentTimeMillis());
            refreshButtons();
        }
    }

    public AlarmFragment setSnoozeEnabled(boolean snoozeEnabled) {
        this.snoozeEnabled = snoozeEnabled;
        return this;
    }

    /**
     * Clears isShowing as well, because a dismissed screen never reaches onPause's reset in time
     * for callers checking the flag.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    /**
     * Replaces the inflated button layout inside the same rootLayout, so the fragment's view stays
     * while the buttons take the new configuration's layout. Calling onResume reapplies fullscreen
     * and rewires the new buttons.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rootLayout.removeAllViews();
        View btnLayout = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alarm_buttons, null, false);
        rootLayout.addView(btnLayout);
        bindViews(rootLayout);
        if (uiController != null) {
            uiController.hideUi();
        }
        onResume();
    }

    /**
     * A stable container whose child is swapped on configuration changes.
     */
    public FrameLayout rootLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.alarm_buttons, container, false);

        // Makes the window background transparent so the overlay does not hide the clock screen
        // behind it.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootLayout = new FrameLayout(getActivity());
        rootLayout.addView(content);
        bindViews(rootLayout);
        // Runs before app, clockTimer and torchController are assigned. With no alarm set, this
        // already dismisses the screen.
        refreshButtons();

        // Resets the shake counter so a new alarm screen starts from zero shakes.
        ShakeDetector.resetShakeCount();
        app = ClockApplication.findDatabase();
        // When not snoozing, each tick sets the volume to the timer's progress. While snoozing, it
        // does the same until 2 or fewer seconds remain, then applies the fade.
        clockTimer = new CountdownTimer(new PlaybackStateListener() {
            @Override
            public void onTick() {
                if (alarm == null) {
                    return;
                }

                if (!alarm.isSnoozing()) {
                    setMediaVolume(clockTimer.getProgressPercent());
                } else {
                    if (clockTimer.getRemainingSeconds() > 2) {
                        setMediaVolume(clockTimer.getProgressPercent());
                    } else {
                        applyVolumeRamp();
                    }
                }
            }

            @Override
            public void onStart() {
                // Starting from volume 0 makes the ramp begin silent.
                setMediaVolume(0f);
            }

            @Override
            public void onStop() {}

            @Override
            public void onPause() {}

            @Override
            public void onResume() {}

            @Override
            public void onComplete() {}
        });

        // The timer runs for 60, the length of the volume ramp.
        clockTimer.setDuration(60);
        torchController = ClockApplication.findTorchController();

        return rootLayout;
    }

    @Override
    public void onPause() {
        isShowing = false;

        // Only snoozeEnabled mode sets fullscreen in onResume, so only that mode clears it here.
        if (snoozeEnabled) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        if (isSnoozeEnabled()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        refreshButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (snoozeEnabled) {
            startAlarmPlayback();
        }
    }

    @Override
    public void onStop() {
        // Removing the pending update keeps it from restarting playback after the screen has
        // stopped.
        stopAlarmPlayback();
        handler.removeCallbacks(updateButtonsRunnable);
        super.onStop();
    }

    /**
     * Only the close button's click is wired here; refreshButtons wires the snooze and dismiss
     * buttons.
     */
    public final void bindViews(View v) {
        closeButton = (ImageButton) v.findViewById(R.id.btnClosePreview);
        if (closeButton != null) {
            RxView.clicks(closeButton).subscribe(o -> onCloseClicked(o));
        }

        snoozeButton = (Button) v.findViewById(R.id.btnAlarmSnooze);
        dismissButton = (Button) v.findViewById(R.id.btnAlarmDismiss);
        snoozeDescView = (TextView) v.findViewById(R.id.btn_snooze_desc);
        stopDescView = (TextView) v.findViewById(R.id.btn_stop_desc);
    }

    /**
     * Stops any previous player first, so at most one exists. It returns without sound when there
     * is no alarm or isSnoozeDisplayed is true.
     */
    public final void startAlarmPlayback() {
        stopAlarmPlayback();

        AlarmWithSnooze alarm = this.alarm;
        if (alarm == null || alarm.isSnoozeDisplayed()) {
            return;
        }

        mediaPlayer = new ClockMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

        // The alarm volume 0..100 is scaled to 0..1, for example 75 gives 0.75. A value of 0
        // becomes 0.01, so the player is never set fully silent.
        float streamVolume = (float) (alarm.getVolume() / 100.0f);
        if (streamVolume == 0) {
            streamVolume = 0.01f;
        }
        mediaPlayer.setVolume(streamVolume, streamVolume);

        mediaPlayer.setLooping(true);

        // Restarts the ramp timer from its beginning for alarms with increasing volume.
        if (alarm.isIncVolume() && clockTimer != null) {
            clockTimer.stop();
            clockTimer.start();
        }

        // If no ringtone is found, or preparing it throws, the player stays unprepared, but
        // vibration and the torch still start.
        Ringtone alarmTone = RingtoneCatalog.findRingtone(alarm.getRingtoneIdOrDefault());

        if (alarmTone != null) {
            try {
                mediaPlayer.setDataSource(getContext(), alarmTone.uri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        startVibration();
        playAlarmSound();
    }

    /**
     * Vibrates only for alarms with vibration enabled, on devices where hasVibrator is true.
     */
    public final void startVibration() {
        if (alarm == null || !alarm.isVibration()) {
            return;
        }
        if (!ClockApplication.findDatabase().hasVibrator()) {
            return;
        }
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        // Vibrates with no initial delay, then 1000 ms on and 1000 ms off, repeating from index 0
        // until cancelled.
        long[] pattern = { 0, 1000, 1000 };
        vibrator.vibrate(pattern, 0);
    }

    /**
     * Releases the torch only while AlarmService is not running. It uses app and torchController,
     * which onCreateView assigns.
     */
    public final void stopAlarmService() {
        if (!app.isServiceRunning(AlarmService.class)) {
            torchController.release();
        }
    }

    public final void stopAlarmPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cancelVibration();
        stopAlarmService();
    }

    /**
     * Like the torch, vibration is cancelled only while AlarmService is not running.
     */
    public final void cancelVibration() {
        if (vibrator == null)
            return;

        if (!app.isServiceRunning(AlarmService.class)) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Expects a non-null alarm, which startAlarmPlayback has already checked. It starts the torch
     * blinking only for alarms with flash.
     */
    public final void playAlarmSound() {
        if (this.alarm.isFlash()) {
            torchController.startBlink();
        }
    }

    /**
     * A hardware key pressed on the ringing screen (volume keys and the like) snoozes the alarm,
     * as the snooze button does.
     */
    public void setAlarmMode(int keyCode) {
        snoozeAlarm();
    }

    public boolean hasAlarm() {
        return alarm != null;
    }

    public boolean isSnoozeEnabled() {
        return snoozeEnabled;
    }

    public boolean isSnoozeVisible() {
        return snoozeButton != null && snoozeButton.getVisibility() == View.VISIBLE;
    }

    /**
     * True only when the alarm has both its snooze displayed and snoozed; onTimerTick then skips
     * the automatic snooze.
     */
    public boolean shouldAutoSnooze() {
        return alarm != null && alarm.isSnoozeDisplayed() && alarm.isSnoozed();
    }

    /**
     * Receives the snooze button's visibility each time notifyStateListener reports it.
     */
    public interface StateChangeListener {
        void onStateChanged(boolean snoozeVisible);
    }
}
