/*
 * Shows a countdown timer screen that edits an interval, a ringtone and a volume, and starts or
 * stops a countdown run by a timer service. onCreate gets the service's PlaybackControl, if one
 * exists yet, and attaches timerListener, whose callbacks refresh the start button and lock or
 * unlock the interval and ringtone sections. onCreateView loads the saved interval and volume from
 * the application database and wires the controls. A start click with no usable timer binds the
 * service first, and timerReadyListener then performs the toggle. The volume bar plays a preview
 * through a private ClockMediaPlayer, which is stopped on pause and released on destroy.
 */
package com.brivirel.myclockfree.fragments;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.events.AdShownEvent;
import com.brivirel.myclockfree.events.WidgetUpdateEvent;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfree.service.ClockService;
import com.brivirel.myclockfree.service.PlaybackControl;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CountdownTimerFragment extends BaseFragment {
    /**
     * Null until the service hands over a control, either in initTimer or later through
     * timerReadyListener, so most methods check it first.
     */
    public PlaybackControl timer;
    /**
     * Interval being edited, loaded in onCreateView, changed by the time picker and turned into
     * the countdown length by toggleTimer.
     */
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;

    public ViewGroup intervalSection;
    public TextView intervalText;

    public SeekBar volumeSeekBar;

    public TextView ringtoneText;

    public ViewGroup pickFileSection;

    public Button startButton;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; it limits previews to a drag
     * and keeps WidgetUpdateEvent from stopping a preview mid-drag.
     */
    public boolean seekTracking = false;

    public ClockService.PlaybackListener timerListener;

    /**
     * Preview player created in onCreate and released and nulled in onDestroy, so callers must
     * null-check it.
     */
    public ClockMediaPlayer player;
    public ServiceManager serviceManager;

    public final void initTimer(){
        serviceManager = ServiceManager.Companion.getInstance();
        timer = serviceManager.getTimerService();

        // Service callbacks that keep the button text and the enabled sections in step with the
        // timer's state.
        timerListener = new ClockService.PlaybackListener() {
            @Override
            public void onTimeChanged(int hours, int minutes, int seconds) {
                if(CountdownTimerFragment.this.isAdded())
                    showRunningLabel();
            }

            @Override
            public void onStart() {
                updateSectionsVisibility();
                showRunningLabel();
                // Logs the remaining time as formatted at the moment the countdown starts.
                AnalyticsEvents.logTimerEvent(formatRemaining(),false,false);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                updateSectionsVisibility();
            }

            @Override
            public void onComplete() {
                updateSectionsVisibility();
                AnalyticsEvents.logTimerEvent(formatRemaining(),false,true);
            }

            @Override
            public void onAlarmStart() {
                updateSectionsVisibility();
                updateStartButton();
            }

            @Override
            public void onAlarmStopped() {
                updateSectionsVisibility();
                updateStartButton();
            }


            @Override
            public void onAlarmComplete() {
                updateSectionsVisibility();
                updateStartButton();
            }

        };
        // With no service yet the listener is not attached here; timerReadyListener attaches it
        // once binding delivers a control.
        if(timer != null) {
            timer.addListener(timerListener);
        }
    }

    // Keeps the parent from intercepting the seek bar's drag gestures
    public static boolean disallowParentIntercept(View widget, MotionEvent event) {
        widget.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the touch unconsumed, so the seek bar still handles the drag
        // itself.
        return false;
    }

    private void openRingtonePicker(View widget) {
        Bundle bundle = new Bundle();
        // Passes the current ringtone id, the current volume, and the settings key under which the
        // picker stores its choice.
        bundle.putInt("intent_extra_ringtone_id", ClockApplication.findDatabase().getCdTimerMediaId());
        bundle.putInt("intent_extra_ringtone_volume", ClockApplication.findDatabase().getCountdownTimerVolume());
        bundle.putString("intent_extra_settings_key", "cd_timer_media_id");
        openFragment(new RingtoneFragment(),bundle,null);

    }

    /**
     * Sections are disabled while counting down or while the alarm sounds, and stay editable when
     * no timer exists.
     */
    public final void updateSectionsVisibility() {

        if(!isAdded())
            return;

        if(timer == null){
            showSections();
            return;
        }
        if(timer.isRunning()){
            hideSections();
        }else if(timer.isPlaying()){
            hideSections();
        }else{
            showSections();
        }
    }

    private void onStartClicked(View widget) {
        // Without a created timer, binding is requested and the toggle is done later in
        // timerReadyListener; the button refresh below runs either way.
        if(timer == null || !timer.isCreated()) {
            FragmentActivity a = getActivity();
            if (a != null){
                serviceManager.bindTimerService(a, timerReadyListener);
            }
        }else{
            toggleTimer();
        }
        updateStartButton();
    }

    private void onIntervalClicked(View v){
        showTimePicker();
    }

    public final String formatRemaining(){
        // Remaining time as h:mm:ss, so 1 hour 5 minutes 7 seconds gives "1:05:07"; with no timer
        // the text is "0:00:00".
        return timer != null ? String.format("%01d:%02d:%02d" , timer.getTimer().getRemainingHours(),
                timer.getTimer().getRemainingMinutes(), timer.getTimer().getRemainingSeconds()) : "0:00:00";
    }
    public final String formatTotal(){
        return timer != null ? String.format("%01d:%02d:%02d" , timer.getTimer().getTotalHours(),
                timer.getTimer().getTotalMinutes(), timer.getTimer().getTotalSeconds()) : "0:00:00";
    }

    public final void startPreview(){

        // No preview while the timer's own alarm is playing.
        if (timer != null && timer.isPlaying())
            return;

        if (player == null)
            return;

        // The volume limit is applied before the playing check, so an already-playing preview
        // still follows the bar.
        player.setVolumeLimit(volumeSeekBar.getProgress());
        if(player.isPlaying())
            return;

        Ringtone ringtone = RingtoneCatalog.findRingtone(ClockApplication.findDatabase().getCdTimerMediaId());
        // An id not found in the catalog leaves the player untouched.
        if(ringtone == null)
            return;

        try {
            if(!player.isPlaying()) {
                player.reset();
                player.setDataSource(getActivity(), ringtone.uri);
                player.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void updateStartButton(){

        if (!isAdded())
            return;
        if(timer == null)
            return;
        // Resetting to the normal background first clears the red one left from the ringing state.
        startButton.setBackgroundResource(R.drawable.btn_background);
        if(timer.isRunning()) {

            showRunningLabel();
        }
        else if(timer.isPlaying()) {

            // Ringing state: a red button showing the total time followed by the "done" text.
            startButton.setBackgroundResource(R.drawable.btn_background_red);
            startButton.setText(timer.getTimer().getTotalTimeFormatted() + " "
                    + getResources().getString(R.string.done));
        }
        else {
            startButton.setText(R.string.btn_start);
        }
    }
    public final void updateIntervalText(){

        if (!isAdded())
            return;
        intervalText.setText(String.format("%01d:%02d:%02d",hours,minutes,seconds));
    }

    public final void updateRingtoneName(){

        if (!isAdded())
            return;
        int ringtoneId = ClockApplication.findDatabase().getCdTimerMediaId();
        Ringtone ringtone = RingtoneCatalog.findRingtone(ringtoneId);
        // An id of 0, or one missing from the catalog, means no ringtone has been chosen.
        ringtoneText.setText(ringtoneId == 0 || ringtone == null ?
                getResources().getString(R.string.not_track_selected):ringtone.name);

        // Also refreshes the interval text, so onResume covers both labels.
        updateIntervalText();
    }

    public void toggleTimer() {
        if(!timer.isCreated())
            return;
        // Three states: ringing stops the media and requests a full-screen ad, running logs the
        // total and stops, idle starts a new countdown.
        if (timer.isPlaying()) {
            timer.stopMedia();
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_TIMER_STOP);
        } else if (timer.isRunning()) {
            AnalyticsEvents.logTimerEvent(formatTotal(), true,false);
            timer.stop();
        } else {
            // countdown length in seconds
            int time =  hours * 3600 + minutes * 60 + seconds;
            // For 1:30:15 the duration is 3600 + 1800 + 15 = 5415.
            timer.setTimerDuration(time);
            timer.start();
        }
    }

    public final void stopPreview() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Runs once binding delivers a control: stores it, attaches the listener, restores the
     * activity's volume, then toggles so the click that triggered binding takes effect.
     */
    public ServiceManager.TimerListener timerReadyListener = new ServiceManager.TimerListener() {
        @Override
        public void onPlaybackControl(@NotNull PlaybackControl newTimer) {
            timer = newTimer;
            timer.addListener(timerListener);
            if (getActivity() != null){
                ((ClockActivity) getActivity()).restoreVolume();
            }
            toggleTimer();
        }
    };

    public final void showSections(){

        ViewUtils.setViewEnabled(intervalSection,true);
        ViewUtils.setViewEnabled(pickFileSection, true);
    }

    public final void hideSections(){

        ViewUtils.setViewEnabled(intervalSection,false);
        ViewUtils.setViewEnabled(pickFileSection, false);
    }

    public final void showRunningLabel() {
        if (!isAdded())
            return;
        if(timer != null && timer.isRunning()) {
            // Shown only while counting down, as the stop text followed by the remaining time in
            // parentheses; each tick rewrites it.
            startButton.setText(getResources().getString(R.string.btn_stop) + " (" + timer.getTimer().getRemainingTimeString() + ")");
        }
    }

    public void showTimePicker() {
        // The seconds and 24-hour options are set through static setters before the dialog is
        // created.
        TimePickerDialogFragment.setPickerShowSeconds(true);
        TimePickerDialogFragment.setPickerIs24Hours(true);
        TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
        timePicker.setInitialTime(hours, minutes, seconds);
        timePicker.setCallback(new TimePickerDialogFragment.TimePickerCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onTimeSet(int hour, int min, int sec) {
                // An all-zero choice becomes one minute, so 0:00:00 is stored as 0:01:00.
                if (hour == 0 && min == 0 && sec == 0){
                    min = 1;
                }
                hours = hour;
                minutes = min;
                seconds = sec;
                updateIntervalText();
                // Persisted so onCreateView restores the same interval next time.
                ClockApplication.findDatabase().setCountdownTimerHour(hours);
                ClockApplication.findDatabase().setCountdownTimerMinute(minutes);
                ClockApplication.findDatabase().setCountdownTimerSeconds(seconds);
            }
        });
        timePicker.show(getFragmentManager(), "time");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateStartButton();
        updateSectionsVisibility();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is looked up before the preview player is built.
        initTimer();
        player = new ClockMediaPlayer();
        // The preview plays on the music stream and does not loop.
        player.setAudioStreamType( AudioManager.STREAM_MUSIC);
        player.setLooping(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coundown, container, false);
        // Restores the saved interval before any view shows it.
        hours = ClockApplication.findDatabase().getCountdownTimerHour();
        minutes = ClockApplication.findDatabase().getCountdownTimerMinute();
        seconds = ClockApplication.findDatabase().getCountdownTimerSeconds();
        ringtoneText = (TextView) rootView.findViewById(R.id.selectedRington);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.sbVolume);
        // Volume values run from 0 to 100.
        volumeSeekBar.setMax(100);
        // This programmatic change reaches onProgressChanged with fromUser false.
        volumeSeekBar.setProgress(ClockApplication.findDatabase().getCountdownTimerVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes, including the initial setProgress, are written through
                // setVolume. During a user drag, the current bar position is forwarded to the
                // timer and the preview instead.
                if(!fromUser) {
                    ClockApplication.findDatabase().setCountdownTimerVolume(seekBar.getProgress());
                }else{
                    if (timer != null) {
                        timer.setMediaVolume(progress);
                    }

                    // Progress is forwarded to the preview only while a drag is in progress.
                    if (seekTracking && player != null) {
                        if (player.isPlaying()) {
                            player.setVolumeLimit(progress);
                        } else {
                            startPreview();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
                startPreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTracking = false;
                // The final position is saved on release and the stored value is applied to the
                // timer's media.
                ClockApplication.findDatabase().setCountdownTimerVolume(seekBar.getProgress());
                if (timer != null) {
                    timer.setMediaVolume(ClockApplication.findDatabase().getCountdownTimerVolume());
                }
                startPreview();
            }
        });

        // Touch handling goes through disallowParentIntercept before the bar's own handling.
        volumeSeekBar.setOnTouchListener((v, event) -> disallowParentIntercept(v, event));

        pickFileSection  = (ViewGroup) rootView.findViewById(R.id.pickFileSection);
        pickFileSection.setOnClickListener(v -> openRingtonePicker(v));

        startButton = (Button) rootView.findViewById(R.id.startButton);
        startButton.setOnClickListener(v -> onStartClicked(v));

        intervalSection = (ViewGroup) rootView.findViewById(R.id.timerIntervalSection);
        intervalText = (TextView) rootView.findViewById(R.id.timerInterval);
        intervalText.setTypeface(FontManager.getInstance().regularTypeface);
        intervalSection.setOnClickListener(v -> onIntervalClicked(v));

        return rootView;
    }

    @Override
    public void onDestroy() {
        if(player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When no timer was available at creation, the lookup is retried before the label is
     * refreshed.
     */
    public void onEventMainThread(AdShownEvent e) {
        if (timer == null) {
            initTimer();
        }
        showRunningLabel();
    }

    public void onEventMainThread(WidgetUpdateEvent e) {
        // A widget update stops the preview unless the user is still dragging the volume bar.
        if (!seekTracking) {
            stopPreview();
        }
    }

    @Override
    public void onPause() {
        // The preview never keeps playing once the screen is paused.
        stopPreview();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRingtoneName();

        BaseBundle args = getArgs();
        // A force-play argument makes the screen play the timer's media right away.
        if(args != null && args.getBoolean("intent_extra_force_play"))
            startPlayback();

        // Labels and section states are refreshed, since the timer may have changed while paused.
        updateIntervalText();
        updateStartButton();
        updateSectionsVisibility();
    }
    public void startPlayback() {
        // The preview is stopped first so it does not play together with the timer's media.
        stopPreview();
        if(timer != null)
            timer.play();
    }
}
