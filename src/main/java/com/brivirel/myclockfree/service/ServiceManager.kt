/*
 * Process-wide singleton that coordinates the app's services and background jobs. It registers the
 * job creators, starts or cancels periodic widget updates (a ClockUpdateJob plus a runtime
 * time-tick receiver), schedules the network-state job, and starts and binds the timer and
 * sleep-timer services. Bound services are stored in public fields and handed to weakly held
 * listeners as soon as they connect, or at once if they are already connected. Timer, permission
 * and clock-tick events from EventBus each trigger a widget broadcast. registerJobCreators must
 * run before onAppStart, because scheduling goes through JobManager.instance().
 */
package com.brivirel.myclockfree.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.brivirel.myclockfree.AppSettings
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.events.AdShownEvent
import com.brivirel.myclockfree.events.ClockTickEvent
import com.brivirel.myclockfree.events.PermissionEvent
import com.brivirel.myclockfree.events.TimerEvent
import com.brivirel.myclockfree.receiver.WidgetReceiver
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import de.greenrobot.event.EventBus
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Single point of service and job managing.
 */
class ServiceManager private constructor() {

    /**
     * Set by TimerConnection once the service binds; it stays null until then.
     */
    var timerService: ClockService? = null
    /**
     * Set by SleepTimerConnection; it is cleared only when stopSleepTimerService unbinds without
     * error.
     */
    var sleepTimerService: SleepTimerService? = null

    /**
     * Read once at construction and may be null; every use goes through a safe call, so a null
     * value turns off the checks that depend on it.
     */
    private val settings: AppSettings? = ClockApplication.findDatabase()
    /**
     * Held as weak references, so registering does not keep a listener alive; collected entries
     * stay in the list and are skipped during notification.
     */
    private val sleepTimerListeners = ArrayList<WeakReference<SleepTimerListener>>()
    private val timerListeners = ArrayList<WeakReference<TimerListener>>()

    private val timerConnection = TimerConnection()
    private val sleepTimerConnection = SleepTimerConnection()

    /**
     * Non-null only while the time-tick receiver is registered, which guards against registering
     * it twice.
     */
    private var timeTickReceiver: BroadcastReceiver? = null

    /**
     * Add sleep timer control listener
     * @param listener listener for sleep timer control
     */
    fun addSleepTimerListener(listener: SleepTimerListener) {
        sleepTimerListeners.add(WeakReference(listener))
        // A listener added after the service has connected gets the current control immediately
        // instead of waiting for the next connection.
        val control = sleepTimerService
        if (control != null) {
            listener.onSleepTimerControl(control)
        }
    }

    /**
     * Add timer control listener
     * @param listener listener for timer control
     */
    fun addTimerListener(listener: TimerListener) {
        timerListeners.add(WeakReference(listener))
        // Same immediate hand-off as for sleep-timer listeners.
        val control = timerService
        if (control != null) {
            listener.onPlaybackControl(control)
        }
    }

    /**
     * Involves [SleepTimerService] and bind it with specified context
     * @param context your context
     * @param listener SleepTimerListener
     */
    fun bindSleepTimerService(context: Context, listener: SleepTimerListener) {
        val intent = Intent(context, SleepTimerService::class.java)
        // The service is started as a foreground service before binding, so it keeps running after
        // the binding is dropped. The listener is added before bindService, so it is already in
        // the list when onServiceConnected notifies.
        ContextCompat.startForegroundService(context, intent)
        addSleepTimerListener(listener)
        context.bindService(intent, sleepTimerConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Involves [TimerService] and bind it with specified context
     * @param context your context
     * @param listener TimerListener
     */
    fun bindTimerService(context: Context, listener: TimerListener) {
        val intent = Intent(context, TimerService::class.java)
        // Same order as bindSleepTimerService: start the service, add the listener, then bind.
        ContextCompat.startForegroundService(context, intent)
        addTimerListener(listener)
        context.bindService(intent, timerConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Unregister from event bus
     * @param context your context
     */
    fun unregisterFromEventBus(@Suppress("UNUSED_PARAMETER") context: Context) {
        // Undoes the registration made in onAppStart; the context argument is unused.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts service for widget
     *
     * @param context Context
     */
    fun ensureWidgetService(context: Context) {
        Timber.d("ensureNeedWidgetService settings==null %s", settings == null)
        // Widgets count as present if either the settings or AppSettings.hasAnyWidget says so;
        // when settings is null, only the second check decides.
        val needWidgetService = settings?.hasWidgets() == true || AppSettings.hasAnyWidget(context)
        if (needWidgetService) {
            Timber.d("startWidgetService")
            startClockUpdate(context)
        } else {
            cancelClockUpdateJob(context)
        }
    }

    /**
     * Register JobCreators to created jobs
     * @param context your context
     */
    fun registerJobCreators(context: Context) {
        // JobManager.create sets up the manager that the schedulers reach through
        // JobManager.instance(); each creator turns its own tag into a job and returns null for
        // any other tag.
        with(JobManager.create(context)) {
            addJobCreator(NetworkJobCreator())
            addJobCreator(ClockJobCreator())
            addJobCreator(PackageReplaceJobCreator())
        }
    }

    /**
     * Actions and method to start at app start
     * @param context your context
     */
    fun onAppStart(context: Context) {
        // EventBus rejects a second registration of the same subscriber, so this should run only
        // once per unregisterFromEventBus.
        EventBus.getDefault().register(this)

        ensureWidgetService(context)
        scheduleNetworkStateJob()
    }

    fun requestWeatherRefresh(force: Boolean, context: Context) {
        // Below Android O a plain started service is used; from O onward, the work is queued
        // through RefreshWeatherJobService.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // When settings is null, null == false evaluates to false, so no refresh starts; only
            // an explicit false from the settings starts one.
            if (settings?.isServiceRunning(RefreshWeatherService::class.java) == false) {
                val intent = Intent(context, RefreshWeatherService::class.java)
                    .putExtra("FORCE", force)
                context.startService(intent)
            }
        } else {
            // Work is enqueued only when the settings report that job id 1000 from getJobId is not
            // scheduled.
            if (settings?.isJobScheduled(RefreshWeatherJobService.getJobId()) == false) {
                val intent = Intent(context, RefreshWeatherJobService::class.java)
                    .putExtra(RefreshWeatherJobService.EXTRA_FORCE, force)
                RefreshWeatherJobService.enqueueWork(context, intent)
            }
        }
    }

    //EventBus part

    @Keep
    fun onEvent(event: TimerEvent) {
        // This EventBus finds handlers by the method name onEvent, so the name must stay as it is;
        // @Keep stops code shrinking from removing or renaming it.
        sendWidgetUpdate()
    }

    @Keep
    fun onEvent(event: PermissionEvent) {
        sendWidgetUpdate()
    }

    @Keep
    fun onEvent(event: ClockTickEvent) {
        sendWidgetUpdate()
    }

    /**
     * Registered only at runtime in registerTimeTickReceiver, because Android delivers
     * ACTION_TIME_TICK only to receivers registered that way; each tick or screen-on forwards a
     * broadcast to WidgetReceiver.
     */
    private class TimeTickReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            context.sendBroadcast(Intent(context, WidgetReceiver::class.java))
        }
    }

    //private part
    private fun registerTimeTickReceiver(context: Context) {
        // The early return keeps a single registration even when startClockUpdate is called
        // repeatedly.
        if (timeTickReceiver != null) return
        try {
            val receiver = TimeTickReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_TIME_TICK)
            intentFilter.addAction(Intent.ACTION_SCREEN_ON)
            // The application context is used so the registration does not depend on the caller's
            // lifetime; cancelClockUpdateJob unregisters on the same context.
            context.applicationContext.registerReceiver(receiver, intentFilter)
            // Assigned only after registration succeeds, so a failure leaves the field null and a
            // later call retries.
            timeTickReceiver = receiver
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleNetworkStateJob() {
        // Runs every 15 minutes and requires a connected network; setUpdateCurrent(true) makes
        // each app start replace the existing request rather than add another.
        JobRequest.Builder(NetworkStateJob.NET_STATE_JOB_TAG)
            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
            .setPeriodic(TimeUnit.MINUTES.toMillis(15))
            .setUpdateCurrent(true)
            .build()
            .schedule()
    }

    private fun notifySleepTimerListeners(control: SleepTimerControl) {
        for (weak in sleepTimerListeners) {
            val listener = weak.get()
            listener?.onSleepTimerControl(control)
        }
        // Posted after every connection, even when no listener is left.
        EventBus.getDefault().post(AdShownEvent())
    }

    /**
     * Schedules the job, makes sure the tick receiver is registered, then pushes one update right
     * away so the widgets do not wait for the first tick or job.
     */
    fun startClockUpdate(context: Context) {
        ClockUpdateJob.scheduleJobSafely(context, "UPDATE")
        registerTimeTickReceiver(context)
        sendWidgetUpdate()
    }

    fun stopSleepTimerService(context: Context) {
        // Stops the sleep-timer work before unbinding, while the reference is still set.
        sleepTimerService?.apply {
            stopAll()
            cancelTimer()
        }
        try {
            context.unbindService(sleepTimerConnection)
            sleepTimerService = null
        } catch (e: IllegalArgumentException) {
            Timber.d("sleep timer service was not bound")
        }
        // Runs whether or not the unbind succeeded, stopping the started foreground service.
        context.stopService(Intent(context, SleepTimerService::class.java))
    }

    fun cancelClockUpdateJob(context: Context) {
        // Cancels the recorded ClockUpdateJob and clears its stored id.
        ClockUpdateJob.resetJob(context)
        timeTickReceiver?.let {
            try {
                context.applicationContext.unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared even if unregistering failed, so that registerTimeTickReceiver can register a
        // new receiver later.
        timeTickReceiver = null
    }

    private fun notifyTimerListeners(control: PlaybackControl) {
        for (weak in timerListeners) {
            val listener = weak.get()
            listener?.onPlaybackControl(control)
        }
        EventBus.getDefault().post(AdShownEvent())
    }

    private fun sendWidgetUpdate() {
        // Uses the application context so that events arriving without a context can still
        // broadcast; if it is null, the update is skipped.
        val context = ClockApplication.getAppContext()
        if (context != null) {
            context.sendBroadcast(Intent(context, WidgetReceiver::class.java))
        }
    }

    private inner class SleepTimerConnection : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The binder is cast to the sleep-timer binder; any other binder type throws
            // ClassCastException.
            sleepTimerService = (service as SleepTimerService.SleepTimerBinder).service
            notifySleepTimerListeners(sleepTimerService!!)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            sleepTimerService?.apply {
                // On disconnect the reference is kept; the timer is cancelled and reset only when
                // it is not active.
                if (!isActive) {
                    cancelTimer()
                    resetSleepTimer()
                }
            }
        }
    }

    private inner class TimerConnection : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            timerService = (service as ClockService.LocalBinder).service
            notifyTimerListeners(timerService!!)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // Only clears the service's listeners; timerService still points at the disconnected
            // instance.
            timerService?.clearListeners()
        }
    }

    //listeners
    interface SleepTimerListener {

        fun onSleepTimerControl(control: SleepTimerControl)
    }

    interface TimerListener {

        fun onPlaybackControl(control: PlaybackControl)
    }

    companion object {
        /**
         * The setter is private, so only getInstance assigns the field.
         */
        private var instance: ServiceManager? = null
            private set(value) {
                field = value
            }

        /**
         * Double-checked creation: the lock is taken only while no instance exists, and inside the
         * lock the field is checked again so two threads cannot both construct one.
         */
        fun getInstance(): ServiceManager? {
            val result = instance
            if (result == null) {
                synchronized(ServiceManager::class.java) {
                    val result = instance
                    if (result == null) {
                        instance = ServiceManager()
                    }
                    return instance
                }
            }
            return result
        }
    }
}
