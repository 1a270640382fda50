/*
 * Builds and posts the app's status-bar notifications: the ringing alarm, the pinned next-alarm
 * notice, the timer and sleep-timer notices, a bedtime reminder and a next-day check. The
 * constructor registers two silent channels on API 26+: events at default importance and alarm at
 * high importance. Every builder starts from createLaunchIntent, so each tap opens the app's
 * launch activity with some extras. scheduledAlarmId holds the alarm behind the pinned next-alarm
 * notice. updateAlarmNotification sets it, and clearScheduledAlarm and cancelStaleAlarm reset it
 * to -1. On API 26+ updateAlarmNotification only records that id and posts nothing under
 * EVENTS_NOTIFICATION_BASE.
 */
package com.brivirel.myclockfree.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;

@SuppressWarnings("deprecation")
public class AlarmNotifier {
    /**
     * Used for resources, the package manager, system services and as the owner of every
     * PendingIntent built here.
     */
    public Context context;
    /**
     * Resolved once in the constructor and shared by every show and cancel method.
     */
    public NotificationManager notificationManager;
    /**
     * Id of the alarm the next-alarm notice was last recorded for; -1 means none. On API 26+,
     * cancelStaleAlarm and cancelOtherAlarm compare their argument against it.
     */
    public long scheduledAlarmId = -1;

    public AlarmNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; on older devices NotificationCompat.Builder ignores the
        // channel ids passed to it.
        if(Build.VERSION.SDK_INT >= 26) {

            //register the events and alarm channels
            {
                NotificationChannelHelper.prepareChannels();
                String name = context.getString(R.string.channel_main);
                String description = context.getString(R.string.channel_main_desc);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Registering an id that already exists only updates its name and description and
                // keeps the user's settings, so doing this on every construction is harmless.
                NotificationChannel mChannel = new NotificationChannel(NotificationConstants.CHANNEL_EVENTS_ID, name, importance);
                mChannel.setDescription(description);
                mChannel.setShowBadge(false);
                // The channel plays no sound, and every builder below also calls setSound(null).
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
            {
                NotificationChannelHelper.prepareChannels();
                String name = context.getString(R.string.channel_alarm);
                String description = context.getString(R.string.channel_alarm_desc);
                // High importance lets notifications on this channel appear as heads-up and lets
                // showAlarmNotification's full-screen intent take effect.
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(NotificationConstants.CHANNEL_ALARM_ID, name, importance);
                mChannel.setDescription(description);
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Removes the ringing alarm and the pinned next-alarm notice, but leaves the go-to-sleep and
     * next-day check notifications in place.
     */
    public void cancelAlarmNotifications() {
        notificationManager.cancel(NotificationConstants.ALARM_NOTIFICATION_ID);
        notificationManager.cancel(NotificationConstants.EVENTS_NOTIFICATION_BASE);
    }

    /**
     * Resetting the id first means later cancelStaleAlarm and cancelOtherAlarm calls can no longer
     * match the removed alarm.
     */
    public void clearScheduledAlarm() {
        scheduledAlarmId = -1;
        notificationManager.cancel(NotificationConstants.EVENTS_NOTIFICATION_BASE);
    }

    public void cancelNextDayCheck(){
        notificationManager.cancel(NotificationConstants.EVENTS_NOTIFICATION_NEXT_DAY_CHECK);
    }

    /**
     * Below API 26 this always clears. On 26+ it clears only for the recorded alarm: with
     * scheduledAlarmId 5, passing 7 does nothing, while passing 5 cancels the notice and sets the
     * id to -1.
     */
    public void cancelStaleAlarm(long alarmId) {
        if(Build.VERSION.SDK_INT < 26 || alarmId == scheduledAlarmId) {
            scheduledAlarmId = -1;
            notificationManager.cancel(NotificationConstants.EVENTS_NOTIFICATION_BASE);
        }
    }

    public void cancelGoToSleepNotification() {
        notificationManager.cancel(NotificationConstants.GO_TO_SLEEP_NOTIFICATION_ID);
    }

    /**
     * This is the reverse of cancelStaleAlarm and never touches scheduledAlarmId. With
     * scheduledAlarmId 5 on API 26+, passing 5 returns early, while passing 7 cancels the notice;
     * below 26 it always cancels.
     */
    public void cancelOtherAlarm(long alarmId) {
        if(Build.VERSION.SDK_INT >= 26 && alarmId == scheduledAlarmId)
            return;
        notificationManager.cancel(NotificationConstants.EVENTS_NOTIFICATION_BASE);
    }

    /**
     * Only builds the notification; the caller posts it. The result is silent, ongoing, on the
     * events channel, and shows msg under the app name.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification buildOngoingNotification(String msg) {
        Intent intent = createLaunchIntent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder build = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID);
        build.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setOngoing(true)
                .setTicker("")
                .setSound(null)
                .setContentText(msg)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis());
        return build.build();
    }

    /**
     * Assumes the package has a launcher activity, because getLaunchIntentForPackage returns null
     * otherwise and putExtra would then throw. Each call returns a fresh Intent, so callers can
     * add their own extras independently.
     */
    public final Intent createLaunchIntent() {
        Intent ni = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ni.putExtra("app_start_from_notification", true);
        return ni;
    }

    /**
     * Same shape as buildTimerNotification, except it sets the sleeptimer extra and the
     * sleep-timer text.
     */
    public Notification buildSleepTimerNotification() {
        Intent intent = createLaunchIntent();
        intent.putExtra("intent_extra_open_timer_fragment", true);
        intent.putExtra("sleeptimer", true);
        intent.putExtra("deep_link_source", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and this intent match buildTimerNotification's and
        // buildOngoingNotification's without their extras. With FLAG_UPDATE_CURRENT, whichever of
        // the three is built last supplies the extras for all of them.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder build = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID);
        build.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setOngoing(true)
                .setTicker("")
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.sleep_timer_is_active))
                .setWhen(System.currentTimeMillis());
        return build.build();
    }
	  /**
	   * Builds the ongoing timer notice with the timer extra; the caller posts it.
	   */
	  public Notification buildTimerNotification() {
			Intent intent = createLaunchIntent();
      intent.putExtra("intent_extra_open_timer_fragment", true);
      intent.putExtra("timer", true);
			intent.putExtra("deep_link_source", true);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			NotificationCompat.Builder build = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID);
			build.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.app_notification_gp)
					.setOngoing(true)
					.setTicker("")
					.setSound(null)
					.setOnlyAlertOnce(true)
					.setContentTitle(context.getResources().getString(R.string.app_name))
					.setContentText(context.getResources().getString(R.string.timer_is_active))
					.setWhen(System.currentTimeMillis());
			return build.build();
		}

    /**
     * Removes every notification this app has posted, including ones posted outside this class.
     */
    public void cancelAllNotifications(){
        notificationManager.cancelAll();
    }

    /**
     * The text reads next_alarm_set, a space, the lowercased day label, a space, then the display
     * time; a day label of "Monday" becomes "monday". The title is the alarm notes, or alarm_set
     * when the notes are empty.
     */
    public final Notification buildNextAlarmNotification(AlarmWithSnooze alarm){

        StringBuilder extraInfo = new StringBuilder(context.getResources().getString(R.string.next_alarm_set)).append(" ")
                .append(alarm.getDayLabel().toLowerCase())
                .append(" ")
                .append(alarm.getDisplayTimeString());
        String title = alarm.getNotes().length() > 0
        ? alarm.getNotes()
        : context.getResources().getString(R.string.alarm_set);

        Intent i =  createLaunchIntent();
        i.putExtra("deep_link_source", "alarm notification");
        i.putExtra("deep_link_source_fb", "Local Active Alarm");
        // Request code 66666 is shared with showGoToSleepReminder and showNextDayAlarmCheck.
        // PendingIntent matching ignores extras, so the most recently built of the three sets the
        // deep_link_source values for all.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 66666, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID);
        builder.setCategory(Notification.CATEGORY_ALARM)
                .setContentTitle(title)
                .setContentText(extraInfo.toString())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSound(null);
        return builder.build();
    }

    public void showAlarmNotification(final AlarmWithSnooze alarm) {
        if(alarm == null) {
            return;
        }

        // Cancelling first makes the post below a new notification rather than an update of the
        // previous alarm.
        notificationManager.cancel(NotificationConstants.ALARM_NOTIFICATION_ID);

        StringBuilder extraInfo = new StringBuilder();

        // Unlike buildNextAlarmNotification, this checks the notes for null before falling back to
        // the app name.
        final String title = alarm.getNotes() != null && alarm.getNotes().length() > 0
                ? alarm.getNotes()
                : context.getResources().getString(R.string.app_name);

        extraInfo.append(alarm.getDisplayTimeString());


        Intent ni = createLaunchIntent();
        // NEW_TASK allows the start from outside an activity task, and CLEAR_TOP brings an
        // existing instance of the activity to the top.
        ni.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ni.putExtra("deep_link_source", true);
        ni.putExtra(NotificationExtras.EXTRA_ALARM_ID, alarm.getId());
        // Used both as the tap target and as the full-screen intent below.
        final PendingIntent res = PendingIntent.getActivity(context, 66667, ni, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The dismiss and snooze intents differ from each other and from ni only in extras, which
        // PendingIntent matching ignores. The separate request codes 66668 and 66669 keep the
        // three from collapsing into one PendingIntent.
        Intent intent = createLaunchIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NotificationExtras.EXTRA_ALARM_ID, alarm.getId());
        intent.putExtra(NotificationExtras.EXTRA_ALARM_DISMISS, true);
        intent.putExtra("deep_link_source", true);
        // Carries the boolean from isPreAlarm, not an id.
        intent.putExtra(NotificationExtras.EXTRA_PRE_ALARM_ID, alarm.isPreAlarm());
        final PendingIntent dismissAlarmPendingIntent = PendingIntent.getActivity(context, 66668, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent snoozeIntent = createLaunchIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        snoozeIntent.putExtra(NotificationExtras.EXTRA_ALARM_ID, alarm.getId());
        snoozeIntent.putExtra(NotificationExtras.EXTRA_ALARM_SNOOZE, true);
        snoozeIntent.putExtra("deep_link_source",  true);
        snoozeIntent.putExtra(NotificationExtras.EXTRA_PRE_ALARM_ID, alarm.isPreAlarm());
        final PendingIntent snoozeAlarmPendingIntent = PendingIntent.getActivity(context, 66669, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setPriority only matters before API 26; on 26+ the chosen channel's importance decides.
        int priority =  Notification.PRIORITY_HIGH;
        boolean useAlarmChannel = true;
        if(Build.VERSION.SDK_INT >= 26) {
            priority = NotificationManager.IMPORTANCE_HIGH;
        }

        //when app is running
        AppSettings ds = ClockApplication.findDatabase();
        // Counts as running only when findDatabase returns non-null and the application reports
        // itself foregrounded.
        boolean isAppRunning = ds!=null && ClockApplication.getInstance().isForegrounded();

        // A silent alarm in the background goes to the events channel, so it shows no heads-up. A
        // silent alarm with the app in the foreground, and any non-silent alarm, use the alarm
        // channel.
        if(alarm.isSilent() && !isAppRunning)
            useAlarmChannel = false;
        String channel = useAlarmChannel ? NotificationConstants.CHANNEL_ALARM_ID : NotificationConstants.CHANNEL_EVENTS_ID;
       NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setContentTitle(title)
                .setPriority(priority)
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentIntent(res)
                .setAutoCancel(true)
               .setOngoing(true)
                .setSound(null)
                .addAction(0, context.getResources().getString(R.string.btn_alarm_stop), dismissAlarmPendingIntent)
                .setFullScreenIntent(res, true);

        // The second button appears only for a snoozed, non-silent alarm. It reads "skip" for a
        // pre-alarm and the snooze label otherwise, and both fire the snooze intent.
        if(alarm.isSnoozed() && !alarm.isSilent()) {
            String extraLabel = alarm.isPreAlarm() ? context.getResources().getString(R.string.skip) : context.getResources().getString(R.string.btn_alarm_snooze);
            notificationBuilder.addAction(0, extraLabel, snoozeAlarmPendingIntent);
        }

        // The expanded view shows the same time text, and building through the style builds the
        // wrapped notificationBuilder.
        final NotificationCompat.BigTextStyle
                bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder)
                .bigText(extraInfo.toString());
        final Notification notification = bigTextStyle.build();

        notificationManager.notify(NotificationConstants.ALARM_NOTIFICATION_ID, notification);
    }


	  /**
	   * A quieter variant on the events channel: not ongoing, no action buttons, and no alarm id
	   * in its tap intent. It reuses ALARM_NOTIFICATION_ID and request code 66667, so it replaces
	   * any full alarm notification and shares that tap PendingIntent.
	   */
	  public void showSimpleAlarmNotification(final AlarmWithSnooze alarm) {
		  if(alarm == null) {
			  return;
		  }
		
		  notificationManager.cancel(NotificationConstants.ALARM_NOTIFICATION_ID);
		
		  StringBuilder extraInfo = new StringBuilder();
		
		  final String title = alarm.getNotes() != null && alarm.getNotes().length() > 0
				  ? alarm.getNotes()
				  : context.getResources().getString(R.string.app_name);
		
		  extraInfo.append(alarm.getDisplayTimeString());

			Intent ni = createLaunchIntent();
			ni.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ni.putExtra("deep_link_source", true);
		  final PendingIntent res = PendingIntent.getActivity(context, 66667, ni, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		  // Minimum priority applies before API 26; on 26+ the events channel's default importance
		  // applies.
		  int priority =  Notification.PRIORITY_MIN;
		  if(Build.VERSION.SDK_INT >= 26) {
			  priority = NotificationManager.IMPORTANCE_MIN;
		  }

		  NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID)
				  .setSmallIcon(R.drawable.app_notification_gp)
				  .setContentTitle(title)
				  .setPriority(priority)
				  .setCategory(Notification.CATEGORY_ALARM)
				  .setContentIntent(res)
				  .setAutoCancel(true)
				  .setOngoing(false)
				  .setSound(null)
				  .setFullScreenIntent(res, true);
		
		  final NotificationCompat.BigTextStyle
				  bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder)
				  .bigText(extraInfo.toString());
		  final Notification notification = bigTextStyle.build();
		
		  notificationManager.notify(NotificationConstants.ALARM_NOTIFICATION_ID, notification);
	  }
	
	
    /**
     * Joins up to three alternative sleep times into one string: with all three it reads "A, B,
     * C", and with none it is empty.
     */
    public void showGoToSleepReminder(AlarmWithSnooze singleAlarm) {
        StringBuilder extraInfo = new StringBuilder();

        extraInfo.append(singleAlarm.hasFirstAltSleepTime() ? TimeUtils.formatTime(singleAlarm.getFirstAltSleepTime()) : "").
                append(singleAlarm.hasFirstAltSleepTime() ? ", " : "").
                append(singleAlarm.hasSecondAltSleepTime() ? TimeUtils.formatTime(singleAlarm.getSecondAltSleepTime()) : "").
                append(!singleAlarm.hasSecondAltSleepTime() ? "" : ", ").
                append(singleAlarm.hasThirdAltSleepTime() ? TimeUtils.formatTime(singleAlarm.getThirdAltSleepTime()) : "");
        // The format string gets the main sleep time as its first argument and the joined
        // alternatives as its second.
        StringBuilder message = new StringBuilder(String.format(
                context.getResources().getString(R.string.settings_advanced_check_goto_sleep_notify),
                TimeUtils.formatTime(singleAlarm.getSleepTime()),
                extraInfo.toString()));
        String title = context.getResources().getString(R.string.settings_advanced_check_goto_sleep);

        Intent i =  createLaunchIntent();
        i.putExtra("deep_link_source", "go to sleep reminder");
        i.putExtra("deep_link_source_fb", "Local Perfect Bedtime Reminder");
        // Request code 66666 is shared with the next-alarm and next-day notifications; see
        // buildNextAlarmNotification.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 66666, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID);
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setAutoCancel(true)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setOngoing(false);
        NotificationCompat.BigTextStyle
                bigTextStyle = new NotificationCompat.BigTextStyle(builder)
                .bigText(message.toString());

        Notification n = bigTextStyle.build();
        // Clearing defaults removes any default sound, vibration or lights flags from the built
        // notification.
        n.defaults = 0;
        // Its own id lets it coexist with the other notices and be removed by
        // cancelGoToSleepNotification alone.
        notificationManager.notify(NotificationConstants.GO_TO_SLEEP_NOTIFICATION_ID, n);

    }

    /**
     * The "set" action and the body tap share one PendingIntent, so both open the app the same
     * way. The notification is posted under its own id, which cancelNextDayCheck removes.
     */
    public void showNextDayAlarmCheck(){
        StringBuilder message = new StringBuilder(context.getResources()
                .getString(R.string.settings_advanced_check_next_alarm_notify));
        final String title = context.getResources().getString(R.string.app_name);

        Intent i =  createLaunchIntent();
        i.putExtra("deep_link_source", "next day alarm check");
        i.putExtra("deep_link_source_fb", "Local Next Day Alarm Check");
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 66666, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0,
                context.getResources().getString(R.string.set),
                pendingIntent)
                .build();

        Notification notification = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_EVENTS_ID)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(message.toString())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setAutoCancel(true)
                .setOngoing(false)
                .addAction(action)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.toString()))
                .build();
        notification.defaults = 0;
        notificationManager.notify(NotificationConstants.EVENTS_NOTIFICATION_NEXT_DAY_CHECK, notification);
    }

    /**
     * Asks a new AlarmDao for its earliest alarm. A null result clears the recorded id and the
     * pinned notice; anything else goes to updateAlarmNotification.
     */
    public void refreshNotifications() {
        final AlarmDao alarmDao = new AlarmDao();
        final AlarmWithSnooze alarm = alarmDao.getEarliestAlarm();
        if (alarm != null) {
            updateAlarmNotification(alarm);
        } else {
            clearScheduledAlarm();
        }
    }

    public void updateAlarmNotification(AlarmWithSnooze alarm) {
        //On API 26+ only the alarm id is remembered
        if (Build.VERSION.SDK_INT >= 26) {
            // The id is recorded only when the app is in the background, notifications are enabled
            // and alarm is non-null; otherwise the previous scheduledAlarmId is kept unchanged.
            AppSettings db = ClockApplication.findDatabase();
            if(!ClockApplication.getInstance().isForegrounded() && db.isNotifiesEnabled() && alarm!=null)
                scheduledAlarmId = alarm.getId();
            return;
        }

        // Below API 26, a foreground app or disabled notifications both clear the notice before
        // any alarm is looked at.
        if (ClockApplication.getInstance().isForegrounded()) {
            //App in forground
            clearScheduledAlarm();
            return;
        }

        if (!ClockApplication.findDatabase().isNotifiesEnabled()) {
            //Notifications are disabled
            clearScheduledAlarm();
            return;
        }

        // For an alarm with id 3, this records 3 and posts the pinned notice under
        // EVENTS_NOTIFICATION_BASE, replacing any earlier one.
        if (alarm != null) {
            scheduledAlarmId = alarm.getId();
            Notification notification = buildNextAlarmNotification(alarm);
            notificationManager.notify(NotificationConstants.EVENTS_NOTIFICATION_BASE, notification);
        } else {
            clearScheduledAlarm();
        }
    }
}
