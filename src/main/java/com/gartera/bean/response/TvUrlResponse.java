/*
 * Playback addresses for a channel: live URL beans, time-shift URL strings, an optional relay and
 * a time value. getLiveUrl flattens the beans to strings, and getTimeShiftBean wraps the strings
 * back into beans. Each of these returns a new list, and equality is decided by comparing toString
 * output.
 */
package com.gartera.bean.response;

import android.util.Log;

import com.gartera.bean.response.bean.TvUrlBean;
import com.gartera.bean.response.bean.TvUrlRelay;

import java.util.ArrayList;
import java.util.List;

public class TvUrlResponse {


    private static final String TAG = "TvUrlResponse";

    private TvUrlRelay accelerateRelay;
    private List<TvUrlBean> url;
    private List<String> timeShiftUrls;
    private long time;

    /**
     * Builds a fresh list on each call. A null or empty url list gives an empty result, and a bean
     * whose value is null adds null.
     */
    public List<String> getLiveUrl() {
        List<String> stringList = new ArrayList<>();
        if (url == null || url.size() <= 0) {
            return stringList;
        }

        for (TvUrlBean tvUrlBean : url) {
            stringList.add(tvUrlBean.getValue());
        }
        return stringList;
    }

    public List<TvUrlBean> getUrl() {
        return url;
    }

    public void setUrl(List<TvUrlBean> url) {
        this.url = url;
    }


    private static final String TEST_TIME_SHIFT = "tslp://14933707291891E94CB14B03C6181E44?host=203.0.113.10:8200-32-0,203.0.113.11:8200-32-0";

    /**
     * Each string becomes a new TvUrlBean with only its value set. A null list gives an empty
     * result, and edits to the returned beans do not reach timeShiftUrls.
     */
    public List<TvUrlBean> getTimeShiftBean() {
        List<TvUrlBean> stringList = new ArrayList<>();
        if (timeShiftUrls == null) {
            return stringList;
        }
        for (String url : timeShiftUrls) {
            TvUrlBean tvUrlBean = new TvUrlBean();
            tvUrlBean.setValue(url);
            stringList.add(tvUrlBean);
        }
        return stringList;
    }
    /**
     * Returns a copy, so callers can change it without touching the stored list. It logs at error
     * level on every call.
     */
    public List<String> getTimeShiftUrl() {
        List<String> stringList = new ArrayList<>();
        if (timeShiftUrls == null) {
            return stringList;
        }
        for (String url : timeShiftUrls) {
            stringList.add(url);
        }
        Log.e(TAG, "stringList:" + stringList);
        return stringList;
    }

    public List<String> getTimeShiftUrls() {
        return timeShiftUrls;
    }

    public void setTimeShiftUrls(List<String> timeShiftUrls) {
        this.timeShiftUrls = timeShiftUrls;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TvUrlResponse)) {
            return false;
        }

        String otherInfo = obj.toString();
        String thisInfo = toString();

        return otherInfo.equals(thisInfo);
    }

    public TvUrlRelay getAccelerateRelay() {
        return accelerateRelay;
    }

    public void setAccelerateRelay(TvUrlRelay accelerateRelay) {
        this.accelerateRelay = accelerateRelay;
    }

    @Override
    public String toString() {
        // A null relay is printed as empty text, so a null relay and a relay whose toString is
        // empty look the same here and in equals.
        return "TvUrlResponse{" +
                "url=" + url +
                "accelerateRelay=" + (accelerateRelay != null ? accelerateRelay.toString() : "") +
                ", timeShiftUrls='" + timeShiftUrls + '\'' +
                '}';
    }
}
