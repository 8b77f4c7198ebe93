/*
 * Serializable ad record whose public fields are filled in from outside. toString renders the
 * fields as JSON-like text. getChannelPlaceInt turns the slot string into a number.
 * isOnDurationTime checks the server clock against an inclusive date range and then against a
 * daily time-of-day window.
 */
package com.gartera.bean.data;

import com.lordara.base.utils.StringUtils;
import com.gartera.session.ServerClock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Ad2 implements Serializable {

    public int id;
    public String name;
    public String pic;
    public int type;
    public int channelId;
    public String channelPlace;
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public long version;
    public AdEvent event;

    @Override
    public String toString() {
        // id and version are written unquoted, while type and channelId are wrapped in quotes even
        // though they are ints; event is rendered with its own toString.
        return "{" +
                "\"id\": " + id +
                ",\"name\": \"" + name + '\"' +
                ",\"pic\": \"" + pic + '\"' +
                ",\"type\": \"" + type + '\"' +
                ",\"channelId\": \"" + channelId + '\"' +
                ",\"channelPlace\": \"" + channelPlace + '\"' +
                ",\"startDate\": \"" + startDate + '\"' +
                ",\"endDate\": \"" + endDate + '\"' +
                ",\"startTime\": \"" + startTime + '\"' +
                ",\"endTime\": \"" + endTime + '\"' +
                ",\"version\": " + version +
                ",\"event\": " + event +
                '}';
    }

    /**
     * 转成int型槽位
     *
     * @return 广告栏位
     */
    public int getChannelPlaceInt() {
        // A null or empty slot counts as slot 1. Any other non-numeric text makes parseInt throw
        // NumberFormatException, which this method does not catch.
        if (StringUtils.isEmpty(channelPlace)) {
            return 1;
        }
        return Integer.parseInt(channelPlace);
    }

    /**
     * 广告在规定时间内
     */
    public boolean isOnDurationTime() {

        // Every failure lands in the catch below and yields false. That includes a null startDate
        // or endDate, a non-numeric date, or a time string the formatter cannot parse.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // Uses the server-synchronised clock, not the device clock, for both the date check
            // and the time check.
            long now = ServerClock.getInstance().currentTime();
            String today = dateFormat.format(new Date(now));
            int todayInt = Integer.parseInt(today);
            // Stripping dashes turns a yyyy-MM-dd string into a yyyyMMdd integer, so plain integer
            // comparison orders the dates correctly.
            int startDateInt = Integer.parseInt(startDate.replaceAll("-", ""));
            int endDateInt = Integer.parseInt(endDate.replaceAll("-", ""));
            // Both ends of the date range are inclusive.
            if (!(todayInt >= startDateInt && todayInt <= endDateInt)) {
                return false;
            }
            // A missing start time falls back to the start of the day, a missing end time to its end.
            String startTimeDur = startTime == null ? "00:00:00" : startTime;
            String endTimeDur = endTime == null ? "23:59:59" : endTime;

            // The time window is applied to today's date, so it repeats on each day inside the
            // date range.
            String startDateTime = today + " " + startTimeDur;
            String endDateTime = today + " " + endTimeDur;

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            long startMillis = dateTimeFormat.parse(startDateTime).getTime();
            long endMillis = dateTimeFormat.parse(endDateTime).getTime();
            // Both ends are inclusive. A window such as start 22:00:00 with end 02:00:00 gives
            // start after end on the same day, so this returns false at any time.
            return now >= startMillis && now <= endMillis;
        } catch (Exception ignored) {
        }

        return false;
    }
}
