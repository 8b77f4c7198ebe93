/*
 * Collects playback reports as JSON strings in a rolling in-memory log. Each report method takes a
 * number from nextSeq, serialises a report bean with JsonUtil and passes it to addLog, which
 * prefixes the current time in milliseconds and keeps the newest 500 entries. Open, close and
 * parser reports are skipped while no channel is set; preroll reports are always logged.
 * reportOpen writes the shared mode field and reportClose reads it.
 */
package com.gartera.manager;

import com.gartera.bean.report.ReportCloseUrl;
import com.gartera.bean.report.ReportOpenUrl;
import com.gartera.bean.report.ReportParserUrl;
import com.gartera.bean.report.ReportPreroll;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {

    private static ReportManager instance;

    public synchronized static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    private ReportManager() {
    }

    /**
     * Returns the live list that addLog changes under lock, so a reader iterating it should hold
     * lock too.
     */
    public List<String> getUrls() {
        return urls;
    }

    private List<String> urls = new ArrayList<>();

    /**
     * Guards urls and the start and end times.
     */
    public static final byte[] lock = new byte[1];

    /**
     * nextSeq numbers reports 1, 2, 3 and so on from here.
     */
    public static int seq = 0;


    private TvChannelBean channel;
    private String startTime;
    private String endTime;
    private int mode;
    private int type;

    public void setChannel(TvChannelBean channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channel != null ? channel.getName() : "";
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void reportClose(int errorCode, List<String> url, long time) {
        if (channel == null) return;

        ReportCloseUrl report = new ReportCloseUrl();
        report.setSeq(nextSeq());
        report.setUrl(joinUrls(url));
        report.setAction(errorCode);
        report.setType(type);
        report.setMode(mode);
        report.setClose_time(time);
        addLog(JsonUtil.toJson(report));
    }

    /**
     * Synchronized on the instance rather than on lock, so numbering and log appends use separate
     * monitors.
     */
    public synchronized int nextSeq() {
        seq = seq + 1;
        return seq;
    }

    private void addLog(String log) {
        synchronized (lock) {
            // Each entry has the form "<millis>:<json>".
            urls.add(System.currentTimeMillis() + ":" + log);
            // The oldest entry is removed once 501 are held, which caps the log at 500.
            if (urls.size() > 500) {
                urls.remove(0);
            }
        }
    }

    public void markStart() {
        synchronized (lock) {
            startTime = "" + System.currentTimeMillis();
        }
    }

    public void markEnd() {
        synchronized (lock) {
            endTime = "" + System.currentTimeMillis();
        }
    }

    /**
     * Joins with commas and no spaces: ["a", "b"] gives "a,b", and null or an empty list gives "".
     */
    public String joinUrls(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < urls.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(urls.get(i));
        }
        return sb.toString();
    }


    public void reportOpen(int errorCode, List<String> url) {
        if (channel == null) return;
        // mode is kept on the manager, so a later reportClose reports the same value.
        mode = 4;
        ReportOpenUrl report = new ReportOpenUrl();
        report.setSeq(nextSeq());
        report.setMode(mode);
        report.setAction(errorCode);
        report.setType(type);
        report.setUrl(joinUrls(url));
        addLog(JsonUtil.toJson(report));
    }


    public void reportParser(List<String> url) {
        if (channel == null) return;
        ReportParserUrl report = new ReportParserUrl();
        report.setSeq(nextSeq());
        report.setUrl(joinUrls(url));
        addLog(JsonUtil.toJson(report));
    }

    /**
     * There is no channel check here; the caller supplies the bean and only seq is filled in.
     */
    public void reportPreroll(ReportPreroll report) {
        report.setSeq(nextSeq());
        addLog(JsonUtil.toJson(report));
    }

}
