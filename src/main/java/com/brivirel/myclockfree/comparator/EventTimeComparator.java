package com.brivirel.myclockfree.comparator;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmWithSnooze;

import java.util.Comparator;

/**
 * Compare Alarm records and put enabled alarms on the top of the list
 * sorted by next alarm trigger timestamp
 */
public class EventTimeComparator implements Comparator<Alarm> {

    @Override
    public int compare(Alarm lhs, Alarm rhs) {
        if (lhs.isActive() != rhs.isActive()) {
            // one of them is active, return it first
            return lhs.isActive() ? -1 : 1;
        }
        // Trigger times come from new AlarmWithSnooze wrappers, which are built on every
        // comparison.
        AlarmWithSnooze lalarm = new AlarmWithSnooze(lhs);
        AlarmWithSnooze ralarm = new AlarmWithSnooze(rhs);
        if (lalarm.getTriggerCalendar().getTimeInMillis() == ralarm.getTriggerCalendar().getTimeInMillis()) {
            // if times are the same, more recently updated should be higher
            return Long.compare(ralarm.getUpdated(), lalarm.getUpdated());
        }
        // When both alarms are in the same active group, the earlier trigger time sorts first.
        return Long.compare(lalarm.getTriggerCalendar().getTimeInMillis(), ralarm.getTriggerCalendar().getTimeInMillis());
    }
}
