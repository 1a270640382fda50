package com.brivirel.myclockfree.clock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;

import com.brivirel.myclockfree.listener.TimeTickListener;
import com.brivirel.myclockfree.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each tick adds a fixed step to a local Time instead of reading the wall clock. The time is reset
 * to now only in start().
 */
public class ClockTicker {

	public Time time;
	public List<WeakReference<TimeTickListener>> listeners = new ArrayList<WeakReference<TimeTickListener>>(); 
	public Runnable tickRunnable;
	public int lastSecond = -1;
	public int lastMinute = -1;
	public int lastHour = -1;
	public int lastYearDay = -1;
    public Handler handler;

	/**
	 * The snapshot taken here makes the first notification fire only for fields that have changed
	 * since construction.
	 */
	public ClockTicker() {
	    time = new Time();
        time.setToNow();
		snapshotTime();
	}

    /**
     * @return   the handler of the given ticker
     */
    public static Handler getHandler(ClockTicker clock) {
        return clock.handler;
    }

    /**
     * @return   the tick runnable of the given ticker
     */
    public static Runnable getTickRunnable(ClockTicker clock) {
        return clock.tickRunnable;
    }

    public static void advanceFromTask(ClockTicker clock, long increaseBy) {
        clock.advance(increaseBy);
    }

	public final void advance(long increaseBy) {
		// cancel ticker if there are no listeners
        if (listeners.size() == 0) {
            stop();
            return;
        }
        // With increaseBy 1000 and time 10:00:59, the time becomes 10:01:00, so both second and
        // minute differ from the snapshot.
        time.set(time.toMillis(true) + increaseBy);
        notifyListeners();
	}

	public void addListener(TimeTickListener listener) {
		listeners.add(new WeakReference<TimeTickListener>(listener));
	}

	public final void notifyListeners() {
		for (Iterator<WeakReference<TimeTickListener>> it = listeners.iterator(); it.hasNext(); ) {
			WeakReference<TimeTickListener> ref = it.next();
			// a garbage collected listener is dropped and the others are still notified
			if (ref.get() == null) {
				it.remove();
				continue;
			}
			if (time.second != lastSecond) {
                ref.get().onDay(time);
            }
			if (time.minute != lastMinute) {
				ref.get().onSecond(time);
            }
			if (time.hour != lastHour) {
				ref.get().onHour(time);
            }
			if (time.yearDay != lastYearDay) {
				ref.get().onMinute(time);
            }
		}
		// The snapshot is taken after the loop, so every listener in one round compares against
		// the same previous values.
		snapshotTime();
	}
	
	public void start() {
        // stop running ticker
        stop();
        // reset clock time to now;
        time.setToNow();
        snapshotTime();
        // start ticking from scratch
        if (AppUtils.isMainThread()) {
            // UI thread
            handler = new Handler();
        } else {
            // worker thread
            HandlerThread ht = new HandlerThread("ClockHandlerThread");
            ht.start();
            handler = new Handler(ht.getLooper());
        }
        tickRunnable = new Runnable() {

            @Override
            public void run() {
                advanceFromTask(ClockTicker.this, 1000L);
                // compute "target" time for next post
                long now = SystemClock.uptimeMillis();
                // Posts are aligned to whole uptime seconds. For example, now = 12345 gives next =
                // 13000, and now = 13000 gives 14000.
                long next = now + (1000L - now % 1000L);
                // stop() clears the handler and runnable, so a tick that is already running after
                // stop() posts nothing further.
                if (getHandler(ClockTicker.this) != null && getTickRunnable(ClockTicker.this) != null) {
                    getHandler(ClockTicker.this).postAtTime(getTickRunnable(ClockTicker.this), next);
                }
            }
            
        };
        // the first tick comes one second after the start
        handler.postDelayed(tickRunnable, 1000L);
    }

	public void stop() {
		if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            // the worker thread that start() made off the main thread ends with the ticking
            if (handler.getLooper() != Looper.getMainLooper()) handler.getLooper().quitSafely();
            handler = null;
        }
        if (tickRunnable != null) {
            tickRunnable = null;
        }
	}
	
	public final void snapshotTime() {
		lastSecond = time.second;
		lastMinute = time.minute;
		lastHour = time.hour;
		lastYearDay = time.yearDay;
	}

}
