/*
 * Runs the sleep timer screen: the user picks an interval, a volume and either white noise or
 * selected music tracks, then starts or stops a timer run by a separate service. The fragment gets
 * the service from a shared manager in onAttach, or binds it when Start is pressed, and registers
 * a listener whose callbacks redraw the start button, the player controls and the enabled setup
 * sections. Settings are read from and written to the application database, and slow reads run on
 * background schedulers with results applied on the main thread. A local media player prepares a
 * preview of the chosen sound while the volume bar is dragged, and it is stopped whenever the
 * timer state or screen changes.
 */
package com.brivirel.myclockfree.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.events.PositionEvent;
import com.brivirel.myclockfree.events.SyncCompleteEvent;
import com.brivirel.myclockfree.events.WidgetUpdateEvent;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.service.SleepTimerControl;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SleepTimerFragment extends BaseFragment
{
    public Button startButton;
    public ViewGroup timerIntervalSection;
    public ViewGroup randomSection;

    public ImageButton playerPrevButton;
    public ImageButton playPauseButton;
    public ImageButton playerNextButton;

    public TextView trackTitle;
    public LinearLayout playerButtons;
    public ViewGroup pickFileSection;
    public TextView ringtoneTitle;
    public TextView selectedRingtone;
    public CheckBox randomOrderBox;
    public TimePickerDialog timePickerDialog;
    public TextView timerIntervalText;
    public SeekBar volumeSeekBar;

    /**
     * Interval chosen for the timer, loaded from settings in onCreateView, replaced by the time
     * picker and turned into total seconds by toggleTimer.
     */
    public int hours2;
    public int minutes;
    public int seconds;

    /**
     * Preview player owned by this fragment; created in onCreate and released and nulled in
     * onDestroy, so every use checks for null.
     */
    public ClockMediaPlayer player;
    public ServiceManager serviceManager;
    /**
     * Stays null until the service exists, either found in onAttach or delivered by
     * serviceCallback after binding.
     */
    public SleepTimerControl sleepTimer;

    public int selectedTrackCount;
    /**
     * True only between the start and end of a drag on the volume bar; it keeps the preview
     * refreshed during the drag and stops widget updates from halting it.
     */
    public boolean seeking = false;

    public SelectedMusicDao trackRepository = new SelectedMusicDao();

    public SleepTimerFragment() {
    }

    /**
     * Receives timer events from the service, which can call it while this fragment is detached,
     * hence the isAdded checks before views are touched.
     */
    public SleepTimerService.SleepTimerListener sleepTimerListener = new SleepTimerService.SleepTimerListener() {
        @Override
        public void onTick(int hour, int minute, int second) {
            if (isAdded()) {
                showRemainingTime(hour, minute, second);
            }
        }


        @Override
        public void onItemChanged(Ringtone item) {
            if (!isAdded())
                return;

            String title = item != null ? item.name : null;

            if (title != null && trackTitle != null)
                trackTitle.setText(title);

            updatePlayerViews();
        }

        @Override
        public void onComplete() {
            if (!isAdded())
                return;

            updateTimerState();
            setStartButtonText("byTimer");
        }

        @Override
        public void onStart() {
            updatePlayerViews();
            updateTimerState();
        }

        @Override
        public void onStop() {
            updatePlayerViews();
            updateTimerState();
            // Posts position 3 so other screens learn the timer has stopped; updateTimerState
            // posts 2 for a paused timer.
            EventBus.getDefault().post(new PositionEvent(3));
        }

        @Override
        public void onPause() {
            updatePlayerViews();
            updateTimerState();
        }
    };

    public final void bindViews(View view) {
        selectedRingtone = (TextView) view.findViewById(R.id.selectedRington);
        ringtoneTitle = (TextView) view.findViewById(R.id.ringtoneTitle);
        pickFileSection = (ViewGroup) view.findViewById(R.id.pickFileSection);

        this.playerButtons = (LinearLayout) view.findViewById(R.id.playerButtons);
        this.trackTitle = (TextView) view.findViewById(R.id.trackTitle);

        playerPrevButton = (ImageButton) view.findViewById(R.id.playerPrev);
        playPauseButton = (ImageButton) view.findViewById(R.id.playerPlayPause);
        playerNextButton = (ImageButton) view.findViewById(R.id.playerNext);

        this.timerIntervalSection = (ViewGroup) view.findViewById(R.id.timerIntervalSection);
        this.timerIntervalText = (TextView) view.findViewById(R.id.timerInterval);
        this.volumeSeekBar = (SeekBar) view.findViewById(R.id.sbVolume);
        this.randomOrderBox = (CheckBox) view.findViewById(R.id.cbRandomOrder);
        this.randomSection = (ViewGroup) view.findViewById(R.id.random_section);
        this.startButton = (Button) view.findViewById(R.id.startButton);
    }

    public final void updatePlayerViews() {
        if (!isAdded())
            return;

        // Both the service and the bound views are needed, because the listener can fire before
        // onCreateView or after the view is gone.
        if (sleepTimer == null || playerButtons == null || sleepTimer == null)
            return;

        // Player controls are shown only for an active timer in track mode; white noise runs keep
        // them hidden.
        playerButtons.setVisibility(sleepTimer.getPlayMode() == SleepTimerService.SleepTimerMode.TRACK && sleepTimer.isActive() ? View.VISIBLE : View.GONE);

        // Previous and next are dimmed to 0.2 alpha and disabled unless more than one track is
        // queued, since there is nothing to skip to otherwise.
        ViewUtils.setEnabledWithAlpha(playerPrevButton, sleepTimer.getTrackCount() > 1, 0.2f);
        ViewUtils.setEnabledWithAlpha(playerNextButton, sleepTimer.getTrackCount() > 1, 0.2f);

        if (!sleepTimer.isPlaying()) {
            Glide.with(getActivity()).load(R.drawable.play_btn).into(playPauseButton);
        } else {
            Glide.with(getActivity()).load(R.drawable.pause_btn).into(playPauseButton);
        }

        if (trackTitle != null) {
            trackTitle.setText(sleepTimer.getTrackTitle());
            trackTitle.setVisibility(View.VISIBLE);
        }
    }

    public final void updateRandomSection() {
        if (!isAdded())
            return;

        // isRandomAllowed reads the track list and settings, so it runs on the io scheduler and
        // only the enable or disable of the random section happens on the main thread.
        Observable.<Boolean>create(emitter -> {
            boolean randomAllowed = isRandomAllowed();
            emitter.onNext(randomAllowed);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(randomAllowed -> ViewUtils.setViewEnabled(randomSection, randomAllowed));
    }

    public final void skipNext() {
        if (sleepTimer == null)
            return;

        sleepTimer.nextTrack();
    }

    public final void skipPrevious() {
        if (sleepTimer == null)
            return;

        sleepTimer.previousTrack();
    }

    /**
     * Random order makes sense only with at least two selected tracks, music rather than white
     * noise, and no running timer whose queue is already fixed; for example, one selected track
     * gives false.
     */
    public final boolean isRandomAllowed() {
        boolean randomAllowed = trackRepository.getSelectedMediaIds().size() > 1 &&
                !ClockApplication.findDatabase().isSleepTimerWhiteNoise() &&
                (sleepTimer == null || !sleepTimer.isActive());
        return randomAllowed;
    }

    public final void hideSections() {
        ViewUtils.setViewEnabled(timerIntervalSection, false);
        ViewUtils.setViewEnabled(randomSection, false);
        ViewUtils.setViewEnabled(pickFileSection, false);
    }

    /**
     * Brings the setup sections and start label in line with the service: no service or an
     * inactive timer restores the setup state, an active one locks the sections.
     */
    public final void updateTimerState() {
        // Any preview is stopped first so it cannot overlap the timer's own playback.
        stopPreview();
        if (sleepTimer == null) {
            showSetupState();
            return;
        }

        int position = 0;
        if (sleepTimer.isActive()) {
            hideSections();
            if (!sleepTimer.isTimerPaused())
                position = 0;
            else
                position = 2;
        } else {
            showSetupState();
        }

        // A running, unpaused timer leaves position at 0, so only the paused case posts an event
        // here.
        if (position > 0) {
            EventBus.getDefault().post(new PositionEvent(position));
        }
    }

    public final void setStartButtonText(String start) {
        startButton.setText(R.string.btn_start);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The service may already be running from an earlier visit, so it is picked up here
        // without binding.
        serviceManager = ServiceManager.Companion.getInstance();
        sleepTimer = serviceManager.getSleepTimerService();
        if (sleepTimer != null) {
            sleepTimer.addListener(sleepTimerListener);
            // When the timer is running or paused, the remaining time is shown at once instead of
            // waiting for the next tick.
            if (sleepTimer.isPlaying() || sleepTimer.isTimerPaused()) {
                showRemainingTime(sleepTimer.getTimerClockInstance().getRemainingHours(), sleepTimer.getTimerClockInstance().getRemainingMinutes(), sleepTimer.getTimerClockInstance().getRemainingSeconds());
            }
        }

        updatePlayerViews();

        updateRandomSection();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A picker dialog still open during a configuration change is dismissed.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        player = new ClockMediaPlayer();
        // Preview plays on the music stream, the same stream the volume bar controls, and does not
        // loop.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sleep_timer, container, false);
        bindViews(view);

        // The repository is recreated and the track count reloaded each time the view is built, so
        // returning from track selection shows the new choice.
        trackRepository = new SelectedMusicDao();
        loadTrackCount();

        hours2 = ClockApplication.findDatabase().getSleepTimerHour();
        minutes = ClockApplication.findDatabase().getSleepTimerMinute();
        seconds = ClockApplication.findDatabase().getSleepTimerSecond();

        playerNextButton.setOnClickListener((v) -> {
            skipNext();
        });

        playPauseButton.setOnClickListener((v) -> {
            pauseSleepTimer();
        });

        playerPrevButton.setOnClickListener((v) -> {
            skipPrevious();
        });

        this.timerIntervalText.setTypeface(FontManager.getInstance().regularTypeface);
        updateIntervalLabel();
        this.timerIntervalSection.setOnClickListener((v) -> showTimePicker());

        // The bar runs from 0 to 30; a stored volume above 30 is capped, so a stored 45 shows as
        // 30.
        volumeSeekBar.setMax(30);
        int volume = ClockApplication.findDatabase().getSleepTimerVolume();
        volume = volume <= 30 ? volume : 30;
        volumeSeekBar.setProgress(volume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by code, such as setProgress in onResume, are saved here, while
                // drags are saved once on release in onStopTrackingTouch.
                if (!fromUser) {
                    // Zero is never stored: progress 0 is saved as 1, so the timer always has some
                    // audible volume.
                    ClockApplication.findDatabase().setSleepTimerVolume(seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());
                }

                if (sleepTimer != null) {
                    // A running timer follows the bar as it moves, with the same 0 to 1 mapping.
                    sleepTimer.setVolume(progress == 0 ? 1 : progress);
                }

                // During a drag the preview is refreshed on each step so startPreview applies the
                // new volume limit.
                if (seeking) {
                    startPreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                startPreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;

                ClockApplication.findDatabase().setSleepTimerVolume(seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());

                if (sleepTimer != null && sleepTimer.isCreated())
                    sleepTimer.setVolume(seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());

                startPreview();
            }
        });

        // Keep the parent from taking over drags on the volume bar
        volumeSeekBar.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the touch unconsumed, so the seek bar still handles the drag
            // itself.
            return false;
        });

        randomOrderBox.setChecked(ClockApplication.findDatabase().isSleepTimerRandomOrder());
        // Every check change, including ones triggered by tapping the whole section, is saved
        // straight away.
        randomOrderBox.setOnCheckedChangeListener((buttonView, isChecked) -> ClockApplication.findDatabase().setSleepTimerRandomOrder(isChecked));

        randomSection.setOnClickListener((v) -> {
            // Tapping anywhere in the row flips the box, and its listener stores the new value.
            randomOrderBox.setChecked(!randomOrderBox.isChecked());
        });

        // A first press with no service binds it; serviceCallback then calls toggleTimer, so one
        // press both binds and starts the timer.
        startButton.setOnClickListener((v) -> {
            if (sleepTimer != null && sleepTimer.isCreated()) {
                toggleTimer();
            } else {
                serviceManager.bindSleepTimerService(getActivity(), serviceCallback);
            }
        });

        pickFileSection.setOnClickListener((v) -> {
            // The preview is stopped before leaving so it does not keep playing behind the
            // selection screen.
            stopPreview();
            openFragment(new MusicSelectionFragment(), null, null);
        });

        return view;
    }

    /**
     * Called when binding requested by the start button completes.
     */
    public ServiceManager.SleepTimerListener serviceCallback = new ServiceManager.SleepTimerListener() {
        @Override
        public void onSleepTimerControl(@NotNull SleepTimerControl service) {
            sleepTimer = service;
            sleepTimer.addListener(sleepTimerListener);

            FragmentActivity activity = getActivity();
            // The activity is cast to ClockActivity and given the current bar level so the service
            // starts at the chosen volume.
            if (activity != null && volumeSeekBar != null)
                ((ClockActivity)activity).setVolumeLevel(volumeSeekBar.getProgress());

            toggleTimer();
        }
    };

    @Override
    public void onDestroy() {
        if (player != null) {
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
     * EventBus delivers methods with this name on the main thread; after a sync the selected
     * tracks may have changed, so the count and random section are reloaded.
     */
    public void onEventMainThread(SyncCompleteEvent event) {
        loadTrackCount();
        updateRandomSection();
    }

    public void onEventMainThread(WidgetUpdateEvent event) {
        // Widget updates stop the preview unless the user is dragging the volume bar.
        if (!seeking)
            stopPreview();
    }

    @Override
    public void onPause() {
        // The preview is stopped before the fragment leaves the foreground so it never plays on a
        // hidden screen.
        stopPreview();
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings can change on other screens, so volume, interval, tracks and timer state are
        // all reloaded; SeekBar itself clamps a stored value above 30.
        volumeSeekBar.setProgress(ClockApplication.findDatabase().getSleepTimerVolume());
        updateIntervalLabel();
        loadTrackCount();
        updateRandomSection();
        updatePlayerViews();
        updateTimerState();
    }

    public void showTimePicker() {
        stopPreview();

        // Picker options are set on the class before the dialog is built, so they apply to this
        // instance.
        TimePickerDialogFragment.setPickerShowSeconds(true);
        TimePickerDialogFragment.setPickerIs24Hours(true);
        TimePickerDialogFragment pickerDialog = new TimePickerDialogFragment();
        pickerDialog.setInitialTime(hours2, minutes, seconds);
        pickerDialog.setCallback(new TimePickerDialogFragment.TimePickerCallback() {
            @Override
            public void onTimeSet(int hours, int minutes, int seconds) {
                // A picked duration of 0:00:00 is turned into 0:01:00, so the timer is never set
                // to zero seconds from here.
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    minutes = 1;
                }

                SleepTimerFragment.this.hours2 = hours;
                SleepTimerFragment.this.minutes = minutes;
                SleepTimerFragment.this.seconds = seconds;

                updateIntervalLabel();

                // The three values are written on the io scheduler so the database work stays off
                // the main thread.
                Observable.<Integer>create(emitter -> {
                    ClockApplication.findDatabase().setSleepTimerHour(hours2);
                    ClockApplication.findDatabase().setSleepTimerMinute(SleepTimerFragment.this.minutes);
                    ClockApplication.findDatabase().setSleepTimerSecond(SleepTimerFragment.this.seconds);
                }).subscribeOn(Schedulers.io()).subscribe();
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        pickerDialog.show(getFragmentManager(), "time");
    }

    public final void pauseSleepTimer() {
        if (sleepTimer == null)
            return;

        sleepTimer.pause();
    }

    public final void startPreview() {
        // Nothing is prepared while the timer is playing or paused, so the preview cannot compete
        // with the timer's audio.
        if (sleepTimer != null && (sleepTimer.isPlaying() || sleepTimer.isTimerPaused()))
            return;

        if (player == null)
            return;

        // The volume limit is set before the isPlaying check, so a preview already playing still
        // picks up a new bar level.
        player.setVolumeLimit(ClockApplication.findDatabase().getSleepTimerVolume());

        if (player.isPlaying())
            return;

        AppSettings settings = ClockApplication.findDatabase();
        SelectedMusicDao dao = new SelectedMusicDao();
        // With random order on, the first item of the shuffled list is used, otherwise the first
        // selected track.
        ArrayList<Ringtone> tracks = settings.isSleepTimerRandomOrder() ? dao.getShuffledMusic() : dao.getSelectedMusic();

        // White noise mode or an empty track list falls back to the selected noise sound.
        Ringtone ringtone = settings.isSleepTimerWhiteNoise() || tracks.size() <= 0 ? RingtoneCatalog.getSelectedNoiseRingtone() : tracks.get(0);

        try {
            if (ringtone != null && !player.isPlaying()) {
                // reset returns the player to its idle state, which setDataSource requires before
                // a new source can be set and prepared.
                player.reset();
                player.setDataSource(getActivity(), ringtone.uri);
                player.prepare();
            }
        } catch (IOException e) {
            // A source that cannot be read is only logged; the screen carries on without a
            // preview.
            e.printStackTrace();
        }
    }

    public final void loadTrackCount() {
        // The selected ids are counted on the computation scheduler and the count is applied on
        // the main thread.
        Observable.<Integer>create(emitter -> {
            SelectedMusicDao repository = new SelectedMusicDao();
            int size = repository.getSelectedMediaIds().size();
            emitter.onNext(size);
            emitter.onComplete();
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            // The query may finish after the fragment is detached, and getResources would fail
            // then, so the result is dropped.
            if (!isAdded())
                return;

            SleepTimerFragment.this.selectedTrackCount = integer;
            // With no tracks selected the setting is switched to white noise, so the timer always
            // has a sound to play.
            if (SleepTimerFragment.this.selectedTrackCount == 0 && !ClockApplication.findDatabase().isSleepTimerWhiteNoise()) {
                ClockApplication.findDatabase().setSleepTimerWhiteNoise(true);
            }

            // Update text tabs
            if (ClockApplication.findDatabase().isSleepTimerWhiteNoise()) {
                SleepTimerFragment.this.selectedRingtone.setText(RingtoneCatalog.getSelectedNoiseRingtone().name);
                ringtoneTitle.setText(R.string.sound);
            } else {
                // In music mode the label is either the no-track text or a plural, so 3 tracks
                // uses the plural form for three.
                SleepTimerFragment.this.selectedRingtone.setText(SleepTimerFragment.this.selectedTrackCount == 0 ? getResources().getString(R.string.not_track_selected) : getResources().getQuantityString(R.plurals.selected_tracks, SleepTimerFragment.this.selectedTrackCount, SleepTimerFragment.this.selectedTrackCount));
                ringtoneTitle.setText(R.string.tab_music);
            }
        });
    }

    public final void updateIntervalLabel() {
        // Hours are not padded, minutes and seconds are; 1 hour 5 minutes 9 seconds shows as
        // 1:05:09.
        String text = String.format("%01d:%02d:%02d", hours2, minutes, seconds);
        timerIntervalText.setText(text);
    }

    /**
     * Starts the timer when it is idle and stops it when it is playing or paused; it expects
     * sleepTimer to be set, as both callers ensure.
     */
    public final void toggleTimer() {
        if (!sleepTimer.isCreated())
            return;

        ClockApplication.findDatabase().enableSleepTimerOption();

        stopPreview();

        if (!sleepTimer.isPlaying() && !sleepTimer.isTimerPaused()) {
            // The interval is passed as total seconds; 1 hour 30 minutes 0 seconds gives 3600 +
            // 1800 + 0 = 5400.
            sleepTimer.setTimer(this.hours2 * 3600 + this.minutes * 60 + (seconds));
            sleepTimer.reset();
            trackTitle.setText(sleepTimer.getTrackTitle());
            // A low battery warning is shown after starting, when the host activity supports it.
            if (BatteryUtils.isLowBattery() && getActivity() instanceof BaseClockActivity) {
                ((BaseClockActivity) getActivity()).showLowBatteryDialog();
            }
        } else {
            sleepTimer.stopAll();
            setStartButtonText("byStop");
            // Stopping resets the start label and then requests a full screen ad for the sleep
            // timer stop placement.
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_SLEEPTIMER_STOP);
        }
    }

    public final void stopPreview() {
        // Only a player that exists and is playing is stopped, which avoids calling stop after
        // release or before any source was set.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Re-enables the interval and sound sections; the random section is decided separately through
     * updateRandomSection.
     */
    public final void showSetupState() {
        ViewUtils.setViewEnabled(timerIntervalSection, true);
        ViewUtils.setViewEnabled(pickFileSection, true);
        this.startButton.setText(R.string.btn_start);
        updateRandomSection();
    }

    public final void showRemainingTime(int hours, int minutes, int seconds) {
        if (isAdded() && startButton != null) {
            // Hours appear only when above zero: 1, 5, 9 gives the stop label with (01:05:09), and
            // 0, 5, 9 gives (05:09).
            startButton.setText(
                    getResources().getString(R.string.btn_stop) + " (" +
                            (hours > 0 ? String.format("%02d", hours) + ":" : "") +
                            String.format("%02d", minutes) + ":" +
                            String.format("%02d", seconds) + ")");
        }
    }
}
