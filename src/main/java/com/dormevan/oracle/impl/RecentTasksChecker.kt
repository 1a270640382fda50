/*
 * Reports whether none of this app's tasks has a base activity. With no ActivityManager, or no
 * tasks at all, the answer is true.
 */
package com.dormevan.oracle.impl

import android.app.ActivityManager
import android.content.Context
import androidx.core.content.ContextCompat

internal class RecentTasksChecker(private val context: Context) {
    fun hasNoBaseActivityTasks(): Boolean {
        val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)
        return manager?.appTasks?.none {
            it.taskInfo.baseActivity != null
        } ?: true
    }
}
