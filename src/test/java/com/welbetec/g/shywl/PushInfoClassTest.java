/*
 * Checks that PushInfoClass.SetPushInfo turns a ';'-separated weekday list and an hour:minute time
 * into numbers, with each call replacing the weekday list. A time that will not parse keeps the
 * earlier hour and minute. SetTimePushInfo keeps its date string as given.
 */
package com.welbetec.g.shywl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class PushInfoClassTest {
    @Test
    public void weekdaysAndTimeAreParsedAndEachSetGivesItsOwnDays() {
        PushInfoClass push = new PushInfoClass();
        push.SetPushInfo(1, "boss", 0, "1;3;5", 0, "08:30:00", "The boss is here");
        assertEquals(Arrays.asList(1, 3, 5), push.GetWeekTimeList());
        assertEquals(8, push.GetHourInt());
        assertEquals(30, push.GetMintueInt());

        // "21:05" has no seconds, so a two-part time must parse too. The list must be only 2, not
        // 2 added to 1, 3, 5.
        push.SetPushInfo(1, "boss", 0, "2", 0, "21:05", "The boss is here");
        assertEquals(Arrays.asList(2), push.GetWeekTimeList());
        assertEquals(21, push.GetHourInt());
    }

    @Test
    public void anUnparsableTimeKeepsTheEarlierOne() {
        PushInfoClass push = new PushInfoClass();
        push.SetPushInfo(1, "boss", 0, "1;3;5", 0, "08:30:00", "");
        push.SetPushInfo(1, "boss", 0, "1", 0, "soon", "");
        assertEquals(8, push.GetHourInt());
        assertEquals(30, push.GetMintueInt());
    }

    @Test
    public void timedEntryKeepsItsDateTime() {
        PushInfoClass push = new PushInfoClass();
        push.SetTimePushInfo(2, "event", 1, "2026-12-24", 0, "20:00", "Tonight");
        assertEquals("2026-12-24", push.dateTime);
        assertEquals(20, push.GetHourInt());
    }
}
