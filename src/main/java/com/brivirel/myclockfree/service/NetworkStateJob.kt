/*
 * Checks connectivity each time it runs and posts an event based on the result: a
 * ThemeChangedEvent plus a service-state update when connected, and a PurchaseEvent otherwise.
 * ServiceManager schedules it every 15 minutes with a connected-network requirement.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.events.PurchaseEvent
import com.brivirel.myclockfree.events.ThemeChangedEvent
import com.evernote.android.job.Job
import de.greenrobot.event.EventBus
import timber.log.Timber

class NetworkStateJob : Job() {

    override fun onRunJob(params: Job.Params): Job.Result {
        val isNetworkConnected = isNetworkConnected()
        Timber.tag(ClockApplication::class.toString()).d("Network is " + if (isNetworkConnected) "connected" else "not connected")
        if (isNetworkConnected) {
            EventBus.getDefault().post(ThemeChangedEvent())
            // Called only on the connected path, after the event has been posted.
            ClockApplication.getInstance().updateServiceState()
        } else {
            EventBus.getDefault().post(PurchaseEvent())
        }
        return Job.Result.SUCCESS
    }

    private fun isNetworkConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // A null active network counts as disconnected; otherwise only State.CONNECTED counts, so
        // a network that is still CONNECTING reports as not connected.
        val activeNetwork = cm.activeNetworkInfo ?: return false
        return activeNetwork.state == NetworkInfo.State.CONNECTED
    }

    companion object {
        const val NET_STATE_JOB_TAG = "NetworkStateJob"
    }
}
