/*
 * Drives the main clock screen's chrome around the clock: it binds views from the host activity,
 * tints the menu icons with the clock skin's digital color, and shows or hides the footer, top
 * buttons, weather and remove-ads areas. One overlay slot, tagged OVER_STACK inside
 * overlayContainer, is shared by the alarm, countdown, flashlight and guide fragments, so showing
 * one replaces whichever is there. Alarm scheduling callbacks and EventBus events keep the
 * next-alarm line, battery line and ad area current. The constructor creates the fragments, then
 * binds views, then registers listeners; unregister undoes those registrations. initViews runs
 * again after reinflateClock swaps the clock layout.
 */
package com.brivirel.myclockfree.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.activity.LegalActivity;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.events.AlarmDeletedEvent;
import com.brivirel.myclockfree.events.AlarmEvent;
import com.brivirel.myclockfree.events.BatteryStatusEvent;
import com.brivirel.myclockfree.events.SwitchEvent;
import com.brivirel.myclockfree.fragments.AlarmFragment;
import com.brivirel.myclockfree.fragments.BaseScreenFragment;
import com.brivirel.myclockfree.fragments.CountdownFragment;
import com.brivirel.myclockfree.fragments.FlashLightFragment;
import com.brivirel.myclockfree.fragments.GuideFragment;
import com.brivirel.myclockfree.fragments.InterstitialAlarmFragment;
import com.brivirel.myclockfree.fragments.TimersFragment;
import com.brivirel.myclockfree.service.PlaybackControl;
import com.brivirel.myclockfree.service.SleepTimerControl;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfree.utils.BitmapTint;
import com.brivirel.myclockfree.utils.ClockSkinManager;
import com.brivirel.myclockfref.R;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Controller for the main screen layout elements and their behavior.
 * Creates and manages:
 * - Bottom bar (menu buttons: settings, info, timer, alarms)
 * - Top info area (battery, weather, next alarm)
 * - Fragment management for overlays
 */
public class MainScreenUiController implements AlarmScheduler.AlarmListener {

    // ==================== FIELDS ====================

    public final ClockActivity activity;
    /**
     * Source of display settings (weather, battery, next alarm, timer page) and of dp-to-pixel
     * conversion for paddings.
     */
    public final AppSettings preferences;

    // Layout containers
    public FrameLayout clockContainer;
    /**
     * These fields are all rebound by initViews, so after reinflateClock they point at the newly
     * inflated views.
     */
    public LinearLayout topButtonsContainer;
    public RelativeLayout footerPanel;
    public LinearLayout removeAdsContainer;
    public RelativeLayout infoButtonContainer;
    public ViewGroup weatherContainer;
    /**
     * Its view id is the container id for every overlay fragment transaction in
     * showOverlayFragment.
     */
    public ViewGroup overlayContainer;

    // Bottom bar buttons
    public ImageButton alarmsButton;
    public ImageButton timerButton;
    public ImageButton settingsButton;
    public ImageButton infoButton;

    // Info area controls
    public TextView removeAdsText;
    public View removeAdsDivider;
    public TextView nextAlarmText;
    public TextView batteryText;
    public TextView timeLeftText;

    // Fragments
    public GuideFragment guideFragment;
    /**
     * A single instance is reused by showAlarmButtons and updateAlarmButtons, which reconfigure it
     * with setAlarm before each display.
     */
    public InterstitialAlarmFragment alarmFragment;
    public CountdownFragment timerFragment;
    public FlashLightFragment flashLightFragment;

    // Ads
    public AdBannerView adsContainer;

    // Listeners
    public View.OnTouchListener touchListener;

    // State
    public boolean hidden = false;
    /**
     * Non-null while an alarm is active; it blanks the next-alarm line and can hide the battery
     * line.
     */
    public AlarmWithSnooze currentAlarm;

    // ==================== CONSTRUCTOR ====================

    public MainScreenUiController(ClockActivity activity, AppSettings preferences) {
        this.activity = activity;
        this.preferences = preferences;

        // Initialize fragments
        guideFragment = (GuideFragment) new GuideFragment().setUiController(this);
        // Each fragment gets a back-reference to this controller; the cast is needed because
        // setUiController's return is used as the fragment type.
        alarmFragment = (InterstitialAlarmFragment) new InterstitialAlarmFragment().setUiController(this);
        timerFragment = (CountdownFragment) new CountdownFragment().setUiController(this);
        flashLightFragment = (FlashLightFragment) new FlashLightFragment().setUiController(this);

        // Touch listeners for visual feedback
        touchListener = (v, mEvent) -> tintOnTouch(v, mEvent);

        // initViews reads touchListener and alarmFragment, so it must run after both are assigned
        // above; with alarmFragment still null, setStateListener would throw.
        initViews();

        // Register EventBus
        EventBus.getDefault().register(this);

        // Register for alarm state changes
        AlarmScheduler.getInstance().addListener(
            MainScreenUiController.class.getSimpleName(),
            this
        );
    }

    // ==================== LIFECYCLE METHODS ====================

    public void unregister() {
        // Undoes the three registrations made by the constructor; the scheduler listener is
        // removed by the same simple-class-name key used when adding it.
        alarmFragment.clearStateListener();
        AlarmScheduler.getInstance().removeListener(
            MainScreenUiController.class.getSimpleName()
        );
        EventBus.getDefault().unregister(this);
    }

    // ==================== VIEW INITIALIZATION ====================

    public final View findView(int id) {
        // Searches the activity's whole view hierarchy, so it returns null for ids not currently
        // inflated.
        return activity.findViewById(id);
    }

    /**
     * Safe to call repeatedly: every field is looked up again and listeners are attached to
     * whatever views now exist.
     */
    public final void initViews() {
        // Initialize layout containers
        clockContainer = (FrameLayout) findView(R.id.mainClockContainer);
        topButtonsContainer = (LinearLayout) findView(R.id.tBtnsContainer);
        footerPanel = (RelativeLayout) findView(R.id.panelFooter);

        // Initialize bottom bar buttons
        alarmsButton = (ImageButton) findView(R.id.openAlarmsButton);
        timerButton = (ImageButton) findView(R.id.openTimerButton);
        settingsButton = (ImageButton) findView(R.id.btnSettings);
        infoButtonContainer = (RelativeLayout) findView(R.id.infoBtnContainer);
        infoButton = (ImageButton) findView(R.id.btnInfo);
        removeAdsContainer = (LinearLayout) findView(R.id.removeAdsContainer);

        // Initialize info area controls
        batteryText = (TextView) findView(R.id.batteryText);
        nextAlarmText = (TextView) findView(R.id.nextAlarm);
        timeLeftText = (TextView) findView(R.id.textTimeLeft);
        removeAdsText = (TextView) findView(R.id.removeAds);
        removeAdsDivider = findView(R.id.removeAdsDivider);
        weatherContainer = (ViewGroup) findView(R.id.weatherContainer);
        // Views below are cast directly, so a layout lacking one of these ids fails here or later
        // with a null view.
        overlayContainer = (ViewGroup) findView(R.id.overlayFragmentArea);

        // Initialize ads
        adsContainer = new CompositeBannerAds(
            new ViewGroupAdBanner((RelativeLayout) findView(R.id.top_ads_section)),
            new ViewGroupAdBanner((RelativeLayout) findView(R.id.bottom_ads_section))
        );

        // Bottom bar button touch listeners (visual feedback)
        alarmsButton.setOnTouchListener(touchListener);
        // tintOnTouch casts its view to ImageButton, so it is attached only to the four image
        // buttons.
        timerButton.setOnTouchListener(touchListener);
        settingsButton.setOnTouchListener(touchListener);
        infoButton.setOnTouchListener(touchListener);
        // Text views get alpha fading instead, because tintOnTouch's cast would throw
        // ClassCastException on a TextView.
        nextAlarmText.setOnTouchListener((v, event) -> fadeOnTouch(v, event));
        timeLeftText.setOnTouchListener((v, event) -> fadeOnTouchText(v, event));

        // Remove ads button (only if ads are not removed)
        if (!ClockApplication.getInstance().isEnabled()) {
            // The label and icon are set here; the icon is recolored later by the
            // compound-drawable loop in updateColors.
            removeAdsText.setText(R.string.remove_ads);
            android.graphics.drawable.Drawable purchaseOption = ContextCompat.getDrawable(activity, R.drawable.ic_remove_ads);
            removeAdsText.setCompoundDrawablesWithIntrinsicBounds(purchaseOption, null, null, null);
            removeAdsText.setVisibility(View.VISIBLE);
            // Tapping the label starts the activity's purchase flow with the source label
            // "Settings".
            removeAdsText.setOnClickListener(this::openSettings);
        }

        // Alarm fragment state listener for weather visibility
        alarmFragment.setStateListener(this::updateWeatherVisibility);

        // Colors are applied after every view is bound, so the freshly found views pick up the
        // current skin color.
        updateColors();

        // Apply hidden state if needed
        if (hidden) {
            // Re-applies a hidden state to new views after reinflation, since they start with
            // their layout's visibility.
            hideUi();
        }
    }

    // ==================== UI VISIBILITY MANAGEMENT ====================

    public void showUi() {
        // While the static AlarmFragment.isShowing flag is set the call does nothing, leaving
        // hidden and all visibilities unchanged.
        if (AlarmFragment.isShowing) {
            return;
        }

        // Cleared before updateNextAlarm, because setNextAlarmText blanks the line whenever hidden
        // is true.
        hidden = false;
        footerPanel.setVisibility(View.VISIBLE);

        // The remove-ads row follows the same isEnabled check used for the label in initViews.
        if (!ClockApplication.getInstance().isEnabled()) {
            removeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            removeAdsContainer.setVisibility(View.GONE);
        }

        topButtonsContainer.setVisibility(View.VISIBLE);
        weatherContainer.setVisibility(View.VISIBLE);

        // Refreshes the next-alarm line now that the UI is visible again.
        updateNextAlarm();
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden bars' space in the layout, so the clock does not
     * shift.
     */
    public void hideUi() {
        hidden = true;
        footerPanel.setVisibility(View.INVISIBLE);
        removeAdsContainer.setVisibility(View.INVISIBLE);
        topButtonsContainer.setVisibility(View.INVISIBLE);

        // Weather is hidden only when the alarm overlay is displayed with its snooze controls
        // visible in portrait; in landscape, or with no overlay, it stays visible.
        if (alarmFragment.isDisplayed()) {
            weatherContainer.setVisibility(alarmFragment.isSnoozeVisible() && (ClockApplication.getAppResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ?
                    View.GONE : View.VISIBLE);
        } else {
            weatherContainer.setVisibility(View.VISIBLE);
        }
    }

    // ==================== INFO AREA UPDATES ====================

    public void updateColors() {
        // One color drives icons, texts, divider and remove-ads drawable so the chrome matches the
        // clock digits.
        int color = ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig());

        // Tint the menu button icons and apply them on the main thread
        Observable.create((ObservableOnSubscribe<MainScreenUiController.IconEntry>)
                        emitter -> emitMenuIcons(color, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyIcon);

        // Text colors change immediately, while the tinted icons arrive later from the io-thread
        // pipeline above.
        batteryText.setTextColor(color);
        nextAlarmText.setTextColor(color);
        timeLeftText.setTextColor(color);
        removeAdsText.setTextColor(color);
        removeAdsDivider.setBackgroundColor(color);

        // getCompoundDrawables returns four slots; only the left one is set in initViews, so null
        // slots are skipped.
        for (Drawable d : removeAdsText.getCompoundDrawables()) {
            if (d != null) {
                // SRC_IN keeps the drawable's shape and replaces its pixels with the skin color.
                d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }

        // Apply battery text offset based on weather display setting
        if (!preferences.isShowWeather()) {
            // Without weather the battery line gets 8dp of left and top padding; with weather its
            // left padding equals the weather offset dimension and top padding is 0.
            batteryText.setPadding(preferences.dpToPx(8.0F), preferences.dpToPx(8.0F), 0, 0);
        } else {
            int weatherOffset = (int) activity.getResources().getDimension(R.dimen.weather_info_offset_top);
            batteryText.setPadding(weatherOffset, 0, 0, 0);
        }

        // The timer icon is recolored on its own path because its drawable depends on the active
        // timers page.
        refreshTimerIcon();
    }

    /**
     * Visible when the battery setting is on or the device is charging, unless an alarm is active
     * and snoozed in portrait with its snooze not displayed.
     */
    public void updateBatteryText() {
        if (preferences.isShowBattery() || BatteryUtils.isCharging()) {
            if (currentAlarm == null || (ClockApplication.getAppResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE || currentAlarm.isSnoozeDisplayed() || !currentAlarm.isSnoozed())) {

                // Example: level 76 and an empty temperature give "<title>: 76%"; a non-empty
                // temperature T gives "<title>: 76%, T".
                String level = BatteryUtils.getLevel() + "%";
                String temperature = BatteryUtils.getTemperatureText();
                String status = (temperature.length() > 0) ? (", " + temperature) : "";

                batteryText.setText(
                        new StringBuilder()
                                .append(activity.getResources().getString(R.string.battery_status_title))
                                .append(": ").append(level)
                                .append(status)
                                .toString()
                );
                batteryText.setVisibility(View.VISIBLE);
            } else {
                batteryText.setVisibility(View.GONE);
            }
        } else {
            batteryText.setVisibility(View.GONE);
        }
    }

    /**
     * Always re-queries the scheduler, so it reflects the current next alarm rather than any value
     * passed by a caller.
     */
    public void updateNextAlarm() {
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();
        AlarmWithSnooze nextAlarm = alarmScheduler.getNextAlarm();
        setNextAlarmText(nextAlarm);
    }

    /**
     * Shows the alarm's full description only when visible, no alarm is active, an alarm exists
     * and the next-alarm setting is on; every other case leaves the line blank.
     */
    public void setNextAlarmText(AlarmWithSnooze alarm) {
        nextAlarmText.setText("");
        if (hidden || currentAlarm != null || alarm == null) {
            nextAlarmText.setText("");
        } else if (preferences.isNextAlarmEnabled()) {
            String alarmText = alarm.getFullDescription();
            nextAlarmText.setText(alarmText);
        } else {
            nextAlarmText.setText("");
        }
    }

    // ==================== FRAGMENT MANAGEMENT ====================

    @Nullable
    public final Fragment getMenuFragment() {
        // Returns null when no fragment carries the MENU_STACK tag; showTimerButton uses it to
        // detect an open TimersFragment.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("MENU_STACK");
    }

    @Nullable
    public final Fragment getOverlayFragment() {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("OVER_STACK");
    }

    /**
     * Clears whatever occupies the OVER_STACK slot; BaseScreenFragment overlays go through their
     * own dismiss, others are removed by a transaction.
     */
    public void removeOverlayFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Guards the lookups and transaction below against a missing fragment manager.
        if (fm == null) {
            return;
        }

        Fragment f = getOverlayFragment();
        if (f != null) {
            if (f instanceof BaseScreenFragment) {
                ((BaseScreenFragment) f).dismiss();
            } else {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(f);
                // commitAllowingStateLoss does not throw when the activity's state has already
                // been saved; the removal may then be lost on restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Puts a fragment in the single overlay slot; with saveState true the current overlay is first
     * removed through removeOverlayFragment.
     */
    public void showOverlayFragment(Fragment fragment, boolean saveState) {
        Timber.tag("overlayFragmentArea").w("OVER_STACK %s %s", "showOverFragment: ", fragment.getClass().getSimpleName());

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        if (saveState) {
            removeOverlayFragment();
        }

        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment in the container, and the OVER_STACK tag lets
        // getOverlayFragment find the new one.
        ft.replace(overlayContainer.getId(), fragment, "OVER_STACK");
        ft.commitAllowingStateLoss();
    }

    // ==================== ALARM MANAGEMENT ====================

    @Override
    public void onAlarmScheduled(@Nullable AlarmWithSnooze alarm) {
        // The callback's alarm is ignored; the text is rebuilt from the scheduler's next alarm.
        updateNextAlarm();
    }

    @Override
    public void onAlarmCancelled(@Nullable AlarmWithSnooze alarm) {
        // A cancellation clears the line outright, whichever alarm was cancelled.
        setNextAlarmText(null);
    }

    /**
     * Passes the mode straight to the reused alarm overlay fragment.
     */
    public void setAlarmMode(int alarmMode) {
        alarmFragment.setAlarmMode(alarmMode);
    }

    /**
     * The overlay is dismissed in both branches; with an alarm it is reshown with snooze enabled.
     */
    public void showAlarmButtons(final AlarmWithSnooze alarm) {
        Timber.tag("overlayFragmentArea").w("showFakeAlarmButtons");

        if (alarm == null) {
            alarmFragment.dismiss();
        } else {
            alarmFragment.dismiss();
            overlayContainer.setVisibility(View.VISIBLE);
            showOverlayFragment(alarmFragment.setAlarm(alarm).setSnoozeEnabled(true), true);
        }
    }

    /**
     * Acts only when the slot holds an InterstitialAlarmFragment; it dismisses one without snooze
     * or alarm, otherwise keeps it and hides the activity's panel.
     */
    public void dismissAlarmOverlay() {
        Fragment fr = getOverlayFragment();
        if (fr != null && fr instanceof InterstitialAlarmFragment) {
            final InterstitialAlarmFragment alarmView = (InterstitialAlarmFragment) fr;
            if (!alarmView.isSnoozeEnabled() && !alarmView.hasAlarm()) {
                alarmView.dismiss();
            } else {
                this.activity.setPanelVisible(false);
            }
        }
    }

    /**
     * Reports the fragment's own visibility, not whether it sits in the overlay slot.
     */
    public boolean isAlarmVisible() {
        return alarmFragment.isVisible();
    }

    public InterstitialAlarmFragment getAlarmFragment() {
        return alarmFragment;
    }

    public ImageButton getAlarmsButton() {
        return alarmsButton;
    }

    public AdBannerView getAdsContainer() {
        return adsContainer;
    }

    // ==================== TIMER MANAGEMENT ====================

    public void showTimerButton() {
        // No overlay is added while a TimersFragment occupies the menu slot.
        if (getMenuFragment() instanceof TimersFragment) {
            return;
        }

        // The activity panel is hidden even when the countdown overlay is already visible.
        this.activity.setPanelVisible(false);

        if (!this.timerFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("showTimerButton");
            overlayContainer.setVisibility(View.VISIBLE);
            // saveState false relies on replace alone to swap out the previous overlay.
            showOverlayFragment(this.timerFragment, false);
        }
    }

    /**
     * The activity is notified only when an overlay was actually dismissed.
     */
    public void dismissTimer() {
        if (timerFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("hideTimerButton");
            timerFragment.dismiss();
            activity.onOverlayHidden();
        }
    }

    public TextView getTimeLeftText() {
        return timeLeftText;
    }

    /**
     * Decoding and tinting run on an io thread; the bitmap is set on the main thread.
     */
    public void refreshTimerIcon() {
        Observable.create((ObservableOnSubscribe<Bitmap>)
                        emitter -> emitTimerIcon(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateTimerIconBitmap);
    }

    public ImageButton getTimerButton() {
        return timerButton;
    }

    // ==================== FLASHLIGHT MANAGEMENT ====================

    public void showFlashLightButton() {
        // Same flow as showTimerButton but without the menu-fragment check and with the slot
        // cleared first.
        this.activity.setPanelVisible(false);

        if (!this.flashLightFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("showFlashLightButton");
            overlayContainer.setVisibility(View.VISIBLE);
            showOverlayFragment(this.flashLightFragment, true);
        }
    }

    public void dismissFlashLight() {
        // Unlike dismissTimer, there is no visibility check, so onOverlayHidden is called on every
        // call.
        BaseScreenFragment fr = this.flashLightFragment;
        if (fr != null) {
            fr.dismiss();
            activity.onOverlayHidden();
        }
    }

    // ==================== GUIDE MANAGEMENT ====================

    public void showGuideLayer() {
        // Hides the activity panel, then shows the guide in the overlay slot if it is not visible
        // yet.
        this.activity.setPanelVisible(false);

        if (!guideFragment.isVisible()) {
            Timber.tag("overlayFragmentArea").w("showGuideLayer");
            overlayContainer.setVisibility(View.VISIBLE);
            showOverlayFragment(this.guideFragment, true);
        }
    }

    /**
     * Dismisses and notifies the activity only when the guide is visible.
     */
    public void dismissGuide() {
        if (guideFragment.isVisible()) {
            guideFragment.dismiss();
            activity.onOverlayHidden();
        }
    }

    public boolean isGuideVisible() {
        return guideFragment.isVisible();
    }

    // ==================== ANIMATION MANAGEMENT ====================

    public void animateButtons(AlphaAnimation alphaButton) {
        // Does nothing while the UI is hidden or without an animation.
        if (hidden || alphaButton == null) {
            return;
        }

        // With no scheduled alarm the next-alarm line is blanked before the buttons animate.
        if (AlarmScheduler.getInstance().getNextAlarm() == null) {
            nextAlarmText.setText("");
        }

        settingsButton.startAnimation(alphaButton);

        // Example: with a next alarm scheduled, the alarms button stays fully shown while the
        // settings button fades.
        if (AlarmScheduler.getInstance().getNextAlarm() != null) {
            alarmsButton.clearAnimation();
            alarmsButton.setVisibility(View.VISIBLE);
        } else {
            alarmsButton.startAnimation(alphaButton);
        }

        PlaybackControl alarmPlayer = this.activity.alarmPlayer;
        // The timer button stays steady while either the alarm player or the sleep timer is
        // active.
        if (alarmPlayer != null && alarmPlayer.isActive()) {
            timerButton.clearAnimation();
            timerButton.setVisibility(View.VISIBLE);
        } else {
            SleepTimerControl timerPlayer = this.activity.timerPlayer;
            if (timerPlayer != null && timerPlayer.isActive()) {
                timerButton.clearAnimation();
                timerButton.setVisibility(View.VISIBLE);
            } else {
                timerButton.startAnimation(alphaButton);
            }
        }

        // Animate remove ads button only for free version
        if (!ClockApplication.getInstance().isEnabled()) {
            // The remove-ads row animates only under the same isEnabled check that shows it.
            removeAdsContainer.startAnimation(alphaButton);
        }
    }

    /**
     * Stops every animation animateButtons can start.
     */
    public void clearAnimations() {
        settingsButton.clearAnimation();
        timerButton.clearAnimation();
        alarmsButton.clearAnimation();
        removeAdsContainer.clearAnimation();
    }

    /**
     * Inflating with attachToRoot false then adding the view explicitly replaces the clock
     * section; initViews must follow because the old view references are gone.
     */
    public void reinflateClock() {
        clockContainer.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.main_clock_section, clockContainer, false);

        clockContainer.addView(view);
        initViews();

        // Restores the banners and remove-ads row, which the new views do not carry over.
        showRemoveAds();
    }

    /**
     * The row is shown only while the alarm overlay is not visible.
     */
    public void showRemoveAdsIfNoAlarm() {
        if (!alarmFragment.isVisible()) {
            removeAdsContainer.setVisibility(View.VISIBLE);
        }
    }

    // ==================== AD MANAGEMENT ====================

    public void showRemoveAds() {
        // Shows both banners and the remove-ads row, or hides them through hideRemoveAds.
        if (!ClockApplication.getInstance().isEnabled()) {
            adsContainer.show();
            removeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            hideRemoveAds();
        }
    }

    /**
     * Hides the top and bottom banners together with the remove-ads row.
     */
    public void hideRemoveAds() {
        adsContainer.hide();
        removeAdsContainer.setVisibility(View.GONE);
    }

    // ==================== EVENT HANDLING ====================

    @Keep
    public void onEventMainThread(AlarmDeletedEvent event) {
        // EventBus calls onEventMainThread handlers on the main thread by method name; @Keep stops
        // the shrinker from removing these reflectively called methods.
        hideUi();
    }

    @Keep
    public void onEventMainThread(BatteryStatusEvent batteryStatusEvent) {
        // Each battery status broadcast re-evaluates the battery line's text and visibility.
        updateBatteryText();
    }

    @Keep
    public void onEventMainThread(AlarmEvent alarmEvent) {
        // Any alarm event rebuilds the next-alarm line from the scheduler.
        updateNextAlarm();
    }

    @Keep
    public void onEventMainThread(SwitchEvent switchEvent) {
        // Only the remove-ads row is shown here; the banners are left untouched, unlike
        // showRemoveAds.
        if (!ClockApplication.getInstance().isEnabled()) {
            removeAdsContainer.setVisibility(View.VISIBLE);
        } else {
            hideRemoveAds();
        }
    }

    // ==================== PRIVATE HELPERS ====================

    public static boolean fadeOnTouch(View v, MotionEvent mEvent) {
        // Alpha is 0.5 while pressed or moving and 1.0 on release or cancel; the event is
        // forwarded so click listeners still fire, and true consumes it.
        v.setAlpha(mEvent.getAction() == MotionEvent.ACTION_DOWN || mEvent.getAction() == MotionEvent.ACTION_MOVE ? 0.5f : 1.0f);
        v.onTouchEvent(mEvent);
        return true;
    }

    /**
     * Same pressed-state fading, attached to the time-left text.
     */
    public static boolean fadeOnTouchText(View v, MotionEvent mEvent) {
        v.setAlpha(mEvent.getAction() == MotionEvent.ACTION_DOWN || mEvent.getAction() == MotionEvent.ACTION_MOVE ? 0.5f : 1.0f);
        v.onTouchEvent(mEvent);
        return true;
    }

    public static boolean tintOnTouch(View v, final MotionEvent mEvent) {
        // A black overlay of alpha 180 out of 255 darkens the button while pressed; alpha 0
        // removes the darkening.
        int alpha = mEvent.getAction() == MotionEvent.ACTION_DOWN || mEvent.getAction() == MotionEvent.ACTION_MOVE ? 180 : 0;
        ((ImageButton) v).setColorFilter(Color.argb(alpha, 0, 0, 0));
        v.onTouchEvent(mEvent);
        return true;
    }

    /**
     * Click handler for the remove-ads label; the clicked view is unused.
     */
    private void openSettings(View v) {
        activity.purchase("Settings");
    }

    /**
     * Installed as the overlay's snooze action in updateAlarmButtons; it forwards to the
     * activity's dismiss handler labeled "Stop Button".
     */
    private void stopAlarm() {
        activity.onDismissClick(null, "Stop Button");
    }

    /**
     * Installed as the overlay's stop action; it opens the dismiss dialog, then records the ring
     * state for analytics.
     */
    private void stopAndReset() {
        activity.showDismissDialog(null, "Stop Button");
        AnalyticsEvents.setRingState();
    }

    /**
     * Logs the call through Logger and returns without starting anything when the intent is null.
     */
    public static void startActivitySafely(Context context, final Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }

    /**
     * State-listener callback from the alarm overlay: in portrait a ringing alarm hides the
     * weather area, otherwise it stays visible.
     */
    private void updateWeatherVisibility(boolean alarmRing) {
        if (alarmFragment.isVisible()) {
            weatherContainer.setVisibility(alarmRing && (ClockApplication.getAppResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE) ? View.GONE : View.VISIBLE);
        } else {
            weatherContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs a drawable id with its tinted bitmap so applyIcon can route each bitmap to its button.
     */
    public class IconEntry {
        public final int resId;
        public final Bitmap icon;

        public IconEntry(int resId, Bitmap icon) {
            this.resId = resId;
            this.icon = icon;
        }
    }

    public ImageButton getInfoButton() {
        return infoButton;
    }

    /**
     * Starts the legal screen through startActivitySafely.
     */
    public void openLegal() {
        startActivitySafely(activity, new Intent(activity, LegalActivity.class));
    }

    public boolean isHidden() {
        return hidden;
    }

    public RelativeLayout getFooterPanel() {
        return footerPanel;
    }

    /**
     * Setting null clears the active alarm and dismisses the overlay through updateAlarmButtons.
     */
    public void setCurrentAlarm(final AlarmWithSnooze alarm) {
        this.currentAlarm = alarm;
        updateAlarmButtons();
    }

    /**
     * Three cases: no alarm dismisses the overlay, a visible overlay just refreshes its buttons,
     * otherwise the overlay is configured and shown.
     */
    public void updateAlarmButtons() {
        Timber.tag("overlayFragmentArea").w("updateAlarmButtons");
        if (currentAlarm == null) {
            alarmFragment.dismiss();
        } else if (alarmFragment.isVisible()) {
            alarmFragment.setAlarm(currentAlarm).refreshButtons();
        } else {
            overlayContainer.setVisibility(View.VISIBLE);
            // Snooze is disabled here, and snooze and stop actions are wired to this controller's
            // handlers.
            showOverlayFragment(alarmFragment
                    .setAlarm(currentAlarm)
                    .setSnoozeEnabled(false)
                    .setSnoozeAction(this::stopAlarm)
                    .setStopAction(this::stopAndReset), true);
        }
    }

    public RelativeLayout getInfoButtonContainer() {
        return infoButtonContainer;
    }

    public ImageButton getSettingsButton() {
        return settingsButton;
    }

    public TextView getNextAlarmText() {
        return nextAlarmText;
    }

    /*
     * Menu images
     * */
    private void emitMenuIcons(final int color, final ObservableEmitter<MainScreenUiController.IconEntry> emitter) throws Exception {
        // Three menu icons are decoded and tinted in order on the io thread, then the stream
        // completes.
        emitter.onNext(new IconEntry(R.drawable.preference_alarm, BitmapTint.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.preference_alarm), color)));
        emitter.onNext(new IconEntry(R.drawable.preference_settings, BitmapTint.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.preference_settings), color)));
        emitter.onNext(new IconEntry(R.drawable.icon_help, BitmapTint.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_help), color)));
        emitter.onComplete();
    }

    private void applyIcon(final MainScreenUiController.IconEntry entry) throws Exception {
        // Routes each bitmap by drawable id; an unknown id is ignored.
        switch (entry.resId) {
            case R.drawable.preference_alarm:
                alarmsButton.setImageBitmap(entry.icon);
                break;
            case R.drawable.preference_settings:
                settingsButton.setImageBitmap(entry.icon);
                break;
            case R.drawable.icon_help:
                infoButton.setImageBitmap(entry.icon);
                break;
        }
    }

    private void emitTimerIcon(ObservableEmitter<Bitmap> emitter) throws Exception {
        // A timers_active_page value of 1 selects the ctimer drawable; any other value, including
        // the default 0, selects the timer drawable.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                (preferences.getIntPref("timers_active_page", 0) == 1 ? R.drawable.preference_ctimer : R.drawable.preference_timer));
        emitter.onNext(BitmapTint.tintBitmap(bmp, ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig())));
    }

    /**
     * Runs on the main thread, as arranged in refreshTimerIcon.
     */
    private void updateTimerIconBitmap(Bitmap bmp) throws Exception {
        timerButton.setImageBitmap(bmp);
    }

    /**
     * Exposes the overlay container whose visibility the show methods set to VISIBLE.
     */
    public ViewGroup getOverlayContainer() {
        return overlayContainer;
    }
}
