/*
 * Queues dialog cards (nightstand, pre-alarm, sleep timer) and shows them over the attached
 * ClockActivity once it is resumed and idle. Whether a card is offered depends on its boolean flag
 * in AppSettings, a counter (clean launches or alarm save attempts) matching a schedule, and
 * related options. The nightstand and sleep timer cards also need a fresh launch and no start card
 * shown yet since resetState. The singleton holds the activity reference, which setActivity sets
 * and clearActivity drops. Each card's action opens a fragment in that activity.
 */
package com.brivirel.myclockfree.support;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.CardDialogFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.fragments.TimersFragment;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.BatteryUtils;

import java.util.ArrayList;

/**
 * Card manager logic.
 * Stand alone components having their own logic and state.
 */
public class CardManager {

	/**
	 * Null while no screen is attached; in that state addCard discards cards and showPendingCards
	 * empties the queue.
	 */
	@Nullable
	public ClockActivity activity;

	/**
	 * getInstance creates it on the first call, with no locking.
	 */
	public static CardManager instance;

	/**
	 * Holds at most one card per card type, because addCard drops a card whose type is already
	 * queued.
	 */
	public final ArrayList<CardDialogFragment> pendingCards = new ArrayList<>();

	/**
	 * Set when a card whose type is marked show-on-start is displayed; it blocks further
	 * nightstand and sleep timer offers until resetState clears it.
	 */
	public boolean shownOnStart = false;

	/**
	 * Read once, when the singleton is constructed.
	 */
	public final AppSettings prefs = ClockApplication.findDatabase();

	/**
	 * Static timestamp, set when the class loads and reset by setActivity; refreshIfStale measures
	 * elapsed time from it.
	 */
	public static long lastShownMillis = System.currentTimeMillis();

	public static CardManager getInstance() {
		if (instance == null) {
			instance = new CardManager();
		}
		return instance;
	}

	public final void addCard(CardDialogFragment card) {
		if (activity == null) {
			return;
		}

		// Duplicates are found by card type only, so with a PRE_ALARM card already queued a second
		// PRE_ALARM card is dropped.
		for (int i = 0; i < pendingCards.size(); ++i) {
			if (pendingCards.get(i) != null) {
				if (pendingCards.get(i).getCardType() == card.getCardType()) {
					return;
				}
			}
		}

		pendingCards.add(card);
		showPendingCards();
	}

	public void showPendingCards() {

		if (activity == null && pendingCards.size() != 0) {
			// clean pending cards in case activity disappeared with non-empty card queue
			pendingCards.clear();
			return;
		}

		// Returning here keeps the queue intact, so the cards wait for a later call once the
		// activity is resumed and idle.
		if (activity != null && !activity.isResumed()) {
			return;
		}

		if (activity != null && !activity.isIdle()) {
			return;
		}

		// Walks from the end so removing index i - 1 never shifts entries not yet visited; the
		// most recently added card is shown first, and every entry, null or not, is removed.
		for (int i = pendingCards.size(); i > 0; --i) {
			if (pendingCards.get(i - 1) != null) {
				pendingCards.get(i - 1).show(activity.getSupportFragmentManager(), "card");

				if (pendingCards.get(i - 1).getCardType().isShowOnStart()) {
					shownOnStart = true;
				}
			}

			pendingCards.remove(i - 1);
		}
	}

	/**
	 * False without an activity; true when there is no intent or no extras; otherwise true if
	 * launched from history or the extras lack "deep_link_source".
	 */
	public final boolean isFreshLaunch() {
		if (activity == null) {
			return false;
		}

		Intent startIntent = activity.getIntent();
		if (startIntent == null) {
			return true;
		}

		Bundle extras = startIntent.getExtras();
		if (extras == null) {
			return true;
		}

		return activity.launchedFromHistory || !extras.containsKey("deep_link_source");
	}

	/**
	 *
	 * @return true if the nightstand card should be displayed
	 */
	public boolean shouldShowNightstandCard() {
		// control whether this card appears at all
		if (!prefs.isBooleanFlagSet("card_nightstand")) {
			return false;
		}

		// card only shows if app was not opened through a deep link
		if (!isFreshLaunch()) {
			return false;
		}

		// Schedule is 6, 12, then every 20 from 20 on (&& binds tighter than ||); e.g. 40 gives
		// (40 - 20) % 20 == 0, so true, while 30 leaves remainder 10, so false.
		int launches = prefs.getCleanLaunches();

		return !shownOnStart &&
				!prefs.isLongSessionRegistered() &&
				(launches == 6 || launches == 12 || launches >= 20 && (launches - 20) % 20 == 0);
	}

	/**
	 *
	 * @return true if the gentle pre-alarm card should be displayed
	 */
	public boolean shouldShowPreAlarmCard() {
		// controls whether this card appears at all
		if (!prefs.isBooleanFlagSet("card_gentleprealarm")) {
			return false;
		}

		// Schedule is 15, 22, then 30, 60, 90 and so on, counted in alarm save attempts.
		int prealarmFlag = prefs.getAlarmSaveAttempts();

		return !prefs.isUsePrealarmOption() && (prealarmFlag == 15 || prealarmFlag == 22 || prealarmFlag >= 30 && (prealarmFlag - 30) % 30 == 0);
	}

	/**
	 * The pre-alarm card is not part of this check; it is offered from onAlarmChanged.
	 */
	public boolean shouldShowCard() {
		return shouldShowNightstandCard() || shouldShowSleepTimerCard();
	}

	/**
	 *
	 * @return true if the sleep timer card should be displayed
	 */
	public boolean shouldShowSleepTimerCard() {
		if (!prefs.isBooleanFlagSet("card_sleeptimer")) {
			return false;
		}

		//card only shows if app was not opened through a deep link
		if (!isFreshLaunch()) {
			return false;
		}

		// Schedule is 10, 16, then 24, 48, 72 and so on.
		int cleanLaunches = prefs.getCleanLaunches();
		return !shownOnStart && !prefs.isUseSleepTimerOption() && (cleanLaunches == 10 || cleanLaunches == 16 || cleanLaunches >= 24 && (cleanLaunches - 24) % 24 == 0);
	}

	/**
	 * Starts a new launch: shownOnStart is cleared and the clean-launch counter the schedules read
	 * is incremented.
	 */
	public void resetState() {
		shownOnStart = false;
		prefs.incrementCleanLaunches();
		prefs.getCleanLaunches();
	}

	/**
	 * The counter grows even for a null alarm; the stored id lets the pre-alarm card's action open
	 * that alarm, and the card is offered only while not charging.
	 */
	public void onAlarmChanged(Alarm alarm) {
		prefs.incrementAlarmSaveAttempt();
		if (alarm != null) {

			//preserve id of alarm that last count was incremented for
			prefs.setAlarmSaveAttemptId(alarm.getId());

			AnalyticsEvents.logAlarmSaved(alarm);
		}

		if (!BatteryUtils.isCharging() && getInstance().shouldShowPreAlarmCard()) {
			getInstance().addPreAlarmCard();
		}
	}

	public void refreshIfStale() {
		// 1,200,000 ms is 20 minutes since setActivity; the long-session mark then stops the
		// nightstand card.
		if (System.currentTimeMillis() - lastShownMillis >= 1200000L) {
			prefs.markLongSessionRegistered();
		}
	}

	public void setActivity(ClockActivity activity) {
		this.activity = activity;
		lastShownMillis = System.currentTimeMillis();
	}

	public void addNightstandCard() {
		if (!prefs.isBooleanFlagSet("card_nightstand")) {
			return;
		}

		CardDialogFragment card = new CardDialogFragment();
		card.setCardType(CardDialogFragment.CardType.NIGHTSTAND);
		card.setListener(new CardDialogFragment.CardListener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public void onAction() {
				if (activity == null) {
					return;
				}

				Bundle data = new Bundle();
				data.putBoolean("intent_extra_open_skins", true);

				// The action opens settings with the skins extra set; onDismiss does nothing.
				activity.showFragment(new SettingsFragment().setArgs(data), null);
			}
		});

		addCard(card);
	}

	public void addPreAlarmCard() {
		if (!prefs.isBooleanFlagSet("card_gentleprealarm")) {
			return;
		}

		CardDialogFragment card = new CardDialogFragment();
		card.setCardType(CardDialogFragment.CardType.PRE_ALARM);
		card.setListener(new CardDialogFragment.CardListener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public void onAction() {

				if (activity == null) {
					return;
				}

				//retrieve last save-attempt's alarm id
				long id = prefs.getAlarmSaveAttemptId();
				if (id == 0) {
					Alarm alarm = new AlarmDao().getLatestAlarm();
					if (alarm != null) {
						id = alarm.getId();
					}
				}

				if (id != 0) {
					Bundle data = new Bundle();
					data.putLong("alarm_id", id);
					activity.showFragment(new AlarmEditFragment().setArgs(data), null);
				}

			}
		});

		addCard(card);
	}

	public void addSleepTimerCard() {
		if (!prefs.isBooleanFlagSet("card_sleeptimer")) {
			return;
		}

		CardDialogFragment card = new CardDialogFragment();
		card.setCardType(CardDialogFragment.CardType.SLEEP_TIMER);
		card.setListener(new CardDialogFragment.CardListener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public void onAction() {
				if (activity == null) {
					return;
				}
				Bundle data = new Bundle();
				data.putBoolean("intent_extra_open_sleep_rimer", true);
				activity.showFragment(new TimersFragment().setArgs(data), null);
			}
		});

		addCard(card);
	}

	/**
	 * At most one card per call, sleep timer first; at 240 clean launches both schedules match
	 * ((240 - 20) % 20 and (240 - 24) % 24 are 0), yet only the sleep timer card is added.
	 */
	public void addAvailableCard() {
		if (shouldShowSleepTimerCard()) {
			addSleepTimerCard();
		} else if (shouldShowNightstandCard()) {
			addNightstandCard();
		}
	}

	/**
	 * Cards are offered only while a main screen is attached.
	 */
	public boolean isEnabled() {
		return activity != null;
	}

	/**
	 * After this, addCard drops cards and the next showPendingCards empties the queue.
	 */
	public void clearActivity() {
		activity = null;
	}

}
