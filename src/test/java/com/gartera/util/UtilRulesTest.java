/*
 * Checks TimeUtil's duration and date arithmetic and JsonUtil's parsing through Gson type tokens,
 * calling each static helper directly with no Android runtime.
 */
package com.gartera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class UtilRulesTest {
    /**
     * Plain target for the JSON tests. A field missing from the input keeps its Java default, so
     * the last round trip writes count as 0.
     */
    static class Item {
        String name;
        int count;
    }

    @Test
    public void formatDurationKeepsHoursUnwrapped() {
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. 26 hours come out as 26 rather than 02, so
        // the hour field is not wrapped at 24.
        assertEquals("01:02:05", TimeUtil.formatDuration(3725000));
        assertEquals("26:00:00", TimeUtil.formatDuration(26 * 3600 * 1000));
    }

    @Test
    public void daysAgoCountsBackFromTodaysMidnight() {
        long today = TimeUtil.parseDate(TimeUtil.getCurrentDate());
        // parseDate gives seconds at today's midnight, and one day ago maps to that same midnight.
        // So n days ago is midnight minus n−1 whole days: 7 steps back 6 × 86400 s.
        assertEquals(today, TimeUtil.getDaysAgoTimestamp(1));
        assertEquals(today - 6 * 24 * 3600, TimeUtil.getDaysAgoTimestamp(7));
        assertEquals(TimeUtil.getCurrentDate(), TimeUtil.formatDate(today * 1000));
    }

    @Test
    public void unparsableDateGivesZero() {
        assertEquals(0, TimeUtil.parseDate("not a date"));
    }

    @Test
    public void jsonRoundTripAndNullOnFailure() {
        Item item = JsonUtil.fromJsonClass("{\"name\":\"a\",\"count\":2}", Item.class);
        assertEquals("a", item.name);
        assertEquals(2, item.count);
        List<Integer> list = JsonUtil.fromJsonType("[1,2]", new TypeToken<List<Integer>>() { }.getType());
        assertEquals(Arrays.asList(1, 2), list);
        assertNull(JsonUtil.fromJsonClass("{broken", Item.class));
        assertEquals("{\"name\":\"b\",\"count\":0}", JsonUtil.toJson(JsonUtil.fromJsonClass("{\"name\":\"b\"}", Item.class)));
    }
}
