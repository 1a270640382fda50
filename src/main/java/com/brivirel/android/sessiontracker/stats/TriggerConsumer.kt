/*
 * Returning true claims the offered trigger, and later consumers skip it.
 */
package com.brivirel.android.sessiontracker.stats

import com.brivirel.android.sessiontracker.trigger.SessionTrigger

interface TriggerConsumer {

    fun accept(trigger: SessionTrigger): Boolean
}
