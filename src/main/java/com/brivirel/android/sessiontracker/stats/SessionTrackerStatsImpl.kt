/*
 * Stores session state events in Room and, while the state is 101, matches stored triggers against
 * two counters: start events plus a legacy preference count, then calendar days since the first
 * start. A check runs on the IO dispatcher and offers each due trigger to consumers in order on
 * the UI dispatcher. The first consumer to accept has the trigger's value and count saved, and
 * that trigger's group is skipped for the rest of the run.
 */
package com.brivirel.android.sessiontracker.stats

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.brivirel.android.sessiontracker.trigger.SessionTrigger
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
import com.brivirel.android.sessiontracker.trigger.SessionTriggerModel
import com.brivirel.android.sessiontracker.util.Clock
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Counts sessions and emits new [SessionTrigger.tag] count values to [consumers].
 * Call [checkEventsIfNeeded] to emit values.
 */
internal class SessionTrackerStatsImpl(
    private val context: Context,
    private var sessionState: Int,
    private val dbFactory: DatabaseFactory,
    private val uiDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {

    constructor(context: Context, sessionState: Int) : this(
        context,
        sessionState,
        DatabaseFactoryImpl(),
        Dispatchers.Main,
        Dispatchers.IO
    )

    /**
     * Copy-on-write, so addConsumer may run while a check iterates.
     */
    private val consumers = CopyOnWriteArrayList<TriggerConsumer>()

    /**
     * [consumer] is offered due triggers after those added before it.
     */
    fun addConsumer(consumer: TriggerConsumer) {
        consumers.add(consumer)
    }

    /**
     * Built on first use, on the IO dispatcher.
     */
    private val database by lazy { dbFactory.createDatabase(context) }

    private var eventJob: Job? = null

    private val preferences by lazy {
        context.getSharedPreferences("session_tracker_stats", Context.MODE_PRIVATE)
    }
    /**
     * Not lazy: reading it at construction opens preferences immediately, and later changes to the
     * stored value go unseen.
     */
    private val legacySessionCount = preferences.getInt("legacySessionCount", 0)

    /**
     * Starts a trigger check when a session is started (101) and no check is running.
     */
    fun checkEventsIfNeeded() {
        // Locks so the state test and the eventJob check-and-set stay atomic when putSessionEvent
        // calls in from an IO thread.
        synchronized(this) {
            if (sessionState != 101) return
            if (eventJob?.isActive == true) return
            eventJob = launchCheckEvents()
        }
    }

    private fun checkDayTriggers(emittedGroups: MutableSet<String>) {
        val triggerDao = database.triggerDao()
        // blockingGet holds this IO thread until the value arrives via the main thread.
        val dayCount = countDaysSinceFirstEvent().blockingGet()
        val triggers = triggerDao.findDueTriggers(dayCount.toLong(), 2L)
        triggers.forEach { applyTrigger(emittedGroups, triggerDao, dayCount.toLong(), it) }
    }

    private fun launchCheckEvents(): Job = GlobalScope.launch(ioDispatcher) {
        // Shared by both passes, so a group claimed by a session trigger also blocks its day
        // triggers in this run.
        val emittedGroups = LinkedHashSet<String>()
        checkSessionTriggers(emittedGroups)
        checkDayTriggers(emittedGroups)
    }

    private fun checkSessionTriggers(emittedGroups: MutableSet<String>) {
        val triggerDao = database.triggerDao()
        val sessionCount = getSessionCountSingle().blockingGet()
        val triggers = triggerDao.findDueTriggers(sessionCount.toLong(), 1L)
        triggers.forEach { applyTrigger(emittedGroups, triggerDao, sessionCount.toLong(), it) }
    }

    private fun applyTrigger(
        emittedGroups: MutableSet<String>,
        triggerDao: SessionTriggerDao,
        value: Long,
        trigger: SessionTriggerModel
    ) {
        if (trigger.group in emittedGroups) return
        val sessionTrigger = SessionTrigger(trigger.tag, trigger.group, value)
        // If no consumer accepts, nothing is saved and the group stays open.
        for (consumer in consumers) {
            if (isConsumed(sessionTrigger, consumer)) {
                // Saves the claim value and count, then the break keeps later consumers from
                // seeing the trigger.
                trigger.lastConsumedValue = value
                trigger.consumedCount++
                triggerDao.insertTrigger(trigger)
                emittedGroups.add(trigger.group)
                break
            }
        }
    }

    private fun getSessionCountSingle(): Single<Int> {
        // E.g. 3 stored start rows plus a legacy count of 5 gives 8.
        return Single.create<Int> { it.onSuccess(database.sessionEventDao().count() + legacySessionCount) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun daysBetween(startDate: Date, endDate: Date): Long {
        val startCalendar = startOfDay(startDate)
        val endCalendar = startOfDay(endDate)
        var daysBetween: Long = 0
        // Steps midnight forward a day at a time, so days of unequal length still count once; an
        // end before the start gives 0. E.g. 23:00 to 01:00 two days later gives 2.
        while (startCalendar.before(endCalendar)) {
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
            daysBetween++
        }
        return daysBetween
    }

    /**
     * The current date is passed as startDate, which daysBetween treats as the end.
     */
    private fun countDaysSinceFirstEvent(): Single<Int> = countDaysSince(Clock.getClock().currentDate())

    private fun startOfDay(date: Date): Calendar {
        val calendar: Calendar = Clock.getClock().currentCalendar().apply { time = date }
        // Zeroing the time fields puts both instants at their day's midnight.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    private fun countDaysSince(startDate: Date): Single<Int> {
        // Uses the current date when no start rows exist, then adds 1: the same day gives 1, the
        // next day 2.
        return Single.create<Date> {
            val date = database.sessionEventDao().getFirstSessionDate() ?: Clock.getClock().currentDate()
            it.onSuccess(date)
        }
            .map { daysBetween(it, startDate).toInt() + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * runBlocking parks the IO thread until the consumer returns on uiDispatcher.
     */
    private fun isConsumed(
        trigger: SessionTrigger,
        consumer: TriggerConsumer,
    ): Boolean = runBlocking(uiDispatcher) {
        consumer.accept(trigger)
    }

    /**
     * Asynchronously stores new [sessionState] in the database with the associated [date].
     *
     * @param date New event date.
     * @param sessionState New session state.
     */
    fun putSessionEvent(date: Date, sessionState: Int) = GlobalScope.launch(ioDispatcher) {
        // Inserting first lets the check below count this event.
        database.sessionEventDao().insert(SessionEvent(date = date, sessionEvent = sessionState))
        // Set before the check so checkEventsIfNeeded sees the new state.
        this@SessionTrackerStatsImpl.sessionState = sessionState
        if (sessionState == 101) {
            checkEventsIfNeeded()
        }
    }

    /**
     * Another factory can be passed through the primary constructor.
     */
    interface DatabaseFactory {

        fun createDatabase(context: Context): SessionStatsDB
    }

    class DatabaseFactoryImpl : DatabaseFactory {

        override fun createDatabase(context: Context): SessionStatsDB {
            return Room.databaseBuilder(context, SessionStatsDB::class.java, "session_tracker_stat.db")
                .build()
        }
    }
}
