/*
 * Forwards resume and pause of the app's own activities to each network wrapper as exec calls
 * carrying the activity, skipping null entries in the list. Every other lifecycle callback does
 * nothing.
 */
package com.brivirel.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class OptimizerLifecycleProcessor(
    private val application: Application,
    private val networkWrappers: List<OptimizerNetworkWrapper?>,
    private val appActivities: Set<Class<out Activity>>
) : Application.ActivityLifecycleCallbacks {

    /**
     * An activity counts as the app's own if its exact class is in the set or its full class name
     * starts with the package name, so an unlisted class from another package is left out; each
     * check is logged with its result.
     */
    private fun isAppActivity(activity: Activity) =
        (appActivities.contains(activity.javaClass) ||
                activity.javaClass.name.startsWith(application.packageName))
            .also {
                OptimizerLog.logNotice(
                    "OptimizerLifecycleProcessor",
                    "Check is ${activity.javaClass.name} app activity. Result: $it"
                )
            }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * Wrappers receive the call in list order; pause repeats the same check, so both events reach
     * the wrappers for the same activities.
     */
    override fun onActivityResumed(activity: Activity) {
        if (isAppActivity(activity)) {
            for (networkWrapper in networkWrappers) {
                networkWrapper?.exec(OptimizerNetworkWrapper.CALL_ACTIVITY_RESUMED, activity)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (isAppActivity(activity)) {
            for (networkWrapper in networkWrappers) {
                networkWrapper?.exec(OptimizerNetworkWrapper.CALL_ACTIVITY_PAUSED, activity)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
