/*
 * Checks ScheduleInfoData.meet against fixed January 2024 times for recurring and one-time
 * schedules, and ScheduleGroupInfoData.meet for a group of schedules. A group meets when any child
 * meets, unless the group is disabled.
 */
package com.dalvivik.event.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ScheduleInfoDataTest {

    private static ScheduleInfoData schedule(String type, String schedule) {
        ScheduleInfoData data = new ScheduleInfoData();
        data.setColumnValue(ScheduleInfoData.TYPE, type);
        data.setColumnValue(ScheduleInfoData.SCHEDULE, schedule);
        return data;
    }

    // 2024-01-15 is a Monday
    private static Calendar at(int day, int hour, int minute) {
        // Months in GregorianCalendar start at zero, hence Calendar.JANUARY; seconds are left at
        // zero.
        return new GregorianCalendar(2024, Calendar.JANUARY, day, hour, minute);
    }

    @Test
    public void recurringScheduleMeetsOnItsDaysWithinItsTimes() {
        // Each entry has comma-separated day names and an HH:MM-HH:MM range, and entries are
        // separated by ';'.
        ScheduleInfoData data = schedule(ScheduleInfoData.TYPE_RECURRING, "MON,TUE 09:00-17:00;SAT 10:00-12:00");
        // Monday 09:00 and Tuesday 17:00 both meet, so both ends of the range count. Saturday the
        // 20th at 11:30 meets; Monday at 17:01 and Wednesday the 17th do not.
        assertTrue(data.meet(at(15, 9, 0)));
        assertTrue(data.meet(at(16, 17, 0)));
        assertTrue(data.meet(at(20, 11, 30)));
        assertFalse(data.meet(at(15, 17, 1)));
        assertFalse(data.meet(at(17, 12, 0)));

        // INVERSE "1" flips every result above.
        data.setColumnValue(ScheduleInfoData.INVERSE, "1");
        assertFalse(data.meet(at(15, 9, 0)));
        assertTrue(data.meet(at(17, 12, 0)));
    }

    @Test
    public void oneTimeScheduleMeetsAfterItsTime() {
        // The one-time format is MM/dd/yyyy HH:mm: 08:00 is before the time and does not meet,
        // 08:31 is after it and does.
        ScheduleInfoData data = schedule(ScheduleInfoData.TYPE_ONE_TIME, "01/15/2024 08:30");
        assertFalse(data.meet(at(15, 8, 0)));
        assertTrue(data.meet(at(15, 8, 31)));
    }

    @Test
    public void groupMeetsWhenOneOfItsSchedulesMeets() {
        ScheduleGroupInfoData group = new ScheduleGroupInfoData();
        group.addChild(schedule(ScheduleInfoData.TYPE_RECURRING, "MON 09:00-17:00"));
        group.addChild(schedule(ScheduleInfoData.TYPE_RECURRING, "SAT,SUN 00:00-24:00"));
        // The 21st is a Sunday, which falls in the second child's 00:00-24:00.
        assertTrue(group.meet(at(21, 3, 0)));
        assertTrue(group.meet(at(15, 10, 0)));
        assertFalse(group.meet(at(15, 18, 0)));

        // Once the group is disabled it does not meet, even at a time when a child meets.
        group.setColumnValue(ScheduleGroupInfoData.DISABLED, "1");
        assertFalse(group.meet(at(21, 3, 0)));
    }
}
