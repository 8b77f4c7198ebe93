/*
 * Times each foreground session of the app and sends its length, start and end as a UDP event.
 * start() stamps mStartTime, where zero means no session, and arms a one-minute loop. Each
 * checkMidnight pass saves a snapshot of the running session to a cache file on the IO thread, and
 * in the last two minutes of a day it ends the session with a cross-day report and starts a new
 * one. end() either sends the session at once or saves it to the main file, and reportLast, run
 * after init and on each start, sends the saved session it finds once. Nothing runs until init has
 * stored a positive event id.
 */
package com.zalnotix.base.reporter.app_online_duration;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.CacheUtils;
import com.lordara.base.utils.DateUtils;
import com.lordara.base.utils.NetUtils;
import com.zalnotix.base.reporter.UDPEvent;
import com.zalnotix.base.reporter.app_online_duration.bean.AppOnLineDurationBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AppOnLineDurationManager {
    public static final String TAG = "AppOnLineDurationManager";
    private static volatile AppOnLineDurationManager sInstance;
    /**
     * Narrowed to short in init, so ids above 32767 wrap (40000 becomes -25536) and leave the
     * manager uninitialised.
     */
    private volatile short mEventId;
    private Context mContext;
    /**
     * The main file holds a session that end() closed by crash or kill, while the Cache file holds
     * the per-minute snapshot of a session still running; reportLast reads the main file first.
     */
    private String mSaveFileName = TAG;
    private String mSaveFileNameCache = TAG + "Cache";
    /**
     * Preferences key for the date of the last cross-day report, so that report runs once per day
     * even though two minutes match.
     */
    private String mSpParam = "AppOnlineDurationMidnightDate";
    /**
     * Session start in epoch milliseconds; 0 marks no running session and stops the minute loop.
     */
    private AtomicLong mStartTime = new AtomicLong(0);
    /**
     * A saved session already read and cleared from disk but not yet sent, kept here for the next
     * reportLast when there was no network.
     */
    private AppOnLineDurationBean mReportLastBean;
    /**
     * Set by init and cleared after a send or when no saved session exists, so the files are read
     * once per init.
     */
    private AtomicBoolean mCanReportLast = new AtomicBoolean(false);
    // Re-runs checkMidnight every minute while a session runs, so the cross-day split and the
    // kill snapshot do not wait for the next activity resume.
    private final Runnable mMinuteCheck = new Runnable() {
        @Override
        public void run() {
            checkMidnight();
            // Removing before reposting keeps at most one check pending, even when start() has
            // also posted it.
            BaseApplicationLike.getHandler().removeCallbacks(this);
            if (mStartTime.get() > 0) {
                BaseApplicationLike.postDelayed(this, 60 * 1000L);
            }
        }
    };

    private AppOnLineDurationManager(Context context) {
        mContext = context;
    }

    public static AppOnLineDurationManager getInstance() {
        if (sInstance == null) {
            synchronized (AppOnLineDurationManager.class) {
                if (sInstance == null) {
                    sInstance = new AppOnLineDurationManager(BaseApplicationLike.getContext());
                }
            }
        }
        return sInstance;
    }

    public void init(int eventID) {
        mEventId = (short) eventID;
        // Set before reportLast so the session saved by the previous process gets its send
        // attempt.
        mCanReportLast.set(true);
        if (isInited()) {
            Logger.info(TAG, "初始化应用使用时长事件上报成功");
            reportLast();
        } else {
            Logger.warn(TAG, "事件ID为空，无法初始化应用使用时长事件上报");
        }
    }

    private boolean isInited() {
        return mEventId > 0;
    }

    public synchronized void start() {
        if (!isInited()) {
            return;
        }
        AppOnLineDurationManager.getInstance().checkMidnight();
        // Only the first start of a session sets the time; later resumes keep it, so the session
        // runs from the first start to end().
        if (mStartTime.get() <= 0) {
            mStartTime.set(System.currentTimeMillis());
            Logger.debug(TAG, "App开始使用时间：" + mStartTime);
        }
        BaseApplicationLike.getHandler().removeCallbacks(mMinuteCheck);
        BaseApplicationLike.postDelayed(mMinuteCheck, 60 * 1000L);
        // A saved session that could not be sent at init (no network) is retried here.
        reportLast();
    }

    public synchronized void end(@AppOnLineDurationConstant.REPORT String reportContent) {
        if (!isInited()) {
            return;
        }
        if (mStartTime.get() <= 0) {
            Logger.warn(TAG, "上报点：" + reportContent + " 不执行上报，由于开始时间小于0");
            return;
        }
        // The start time is captured and cleared under the lock, so a second end() for the same
        // session returns at the guard above.
        AppOnLineDurationBean tempAppOnLineDurationBean = new AppOnLineDurationBean(reportContent, mStartTime.get());
        mStartTime.set(0);
        Logger.debug(TAG, "执行App使用时长上报逻辑上报：" + tempAppOnLineDurationBean);
        // Crash and kill sessions go to the main file for reportLast after the next init.
        // Cross-day and exit clear both files first, so the minute snapshot is not sent again, and
        // then send. Any other label drops the session without saving or sending it.
        switch (reportContent) {
            case "意外崩溃":
            case "进程杀掉":
                AppOnLineDurationManager.getInstance().saveData(mSaveFileName, tempAppOnLineDurationBean);
                Logger.info(TAG, "上报点为 " + reportContent + " ，保存当前数据，下次App初始化时，进行上报");
                break;
            case "跨天上报":
            case "退出应用":
                Logger.info(TAG, "上报点为 " + reportContent + " 直接执行上报");
                AppOnLineDurationManager.getInstance().clearCache();
                AppOnLineDurationManager.getInstance().report(tempAppOnLineDurationBean);
                if (TextUtils.equals(reportContent, "跨天上报")) {
                    // The instance lock is reentrant; the new session starts now, so the day's
                    // time is split at the cross-day report.
                    start();
                }
                break;
        }
    }

    public void checkMidnight() {
        if (!isInited()) {
            return;
        }
        BaseApplicationLike.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // One timestamp feeds both formats, so the time and date checks refer to the same
                // instant.
                long timestamp = System.currentTimeMillis();
                // Held like end(), so an end() cannot clear the files between reading the start
                // time and saving the snapshot.
                synchronized (AppOnLineDurationManager.this) {
                    long startTime = mStartTime.get();
                    // Keep a snapshot of the running session so it can be reported if the process dies
                    if (startTime > 0) {
                        // Labelled as a kill, so if the process dies without end() the next
                        // reportLast sends the session as of this snapshot.
                        AppOnLineDurationBean bean = new AppOnLineDurationBean("进程杀掉", startTime);
                        AppOnLineDurationManager.getInstance().saveData(mSaveFileNameCache, bean);
                        Logger.debug(AppOnLineDurationManager.TAG, "save app online duration ：" + bean);
                    }
                }
                String time = DateUtils.format(timestamp, new SimpleDateFormat("HH:mm", Locale.CHINA));
                Logger.debug(AppOnLineDurationManager.TAG, "checkMidnight: time = " + time);
                // Two minutes are matched so a one-minute loop that drifts a little still lands
                // inside the window.
                if (TextUtils.equals(time, "23:58") || TextUtils.equals("23:59", time)) {
                    String date = DateUtils.format(timestamp, DateUtils.DATE_FORMAT);
                    String lastDate = BaseApplicationLike.getSpBase().getString(mSpParam);
                    Logger.debug(TAG, "checkMidnight: date = " + date + " lastDate = " + lastDate);
                    // A check at 23:58 stores today's date, so the check at 23:59 returns here
                    // instead of reporting twice.
                    if (TextUtils.equals(lastDate, date)) {
                        return;
                    }
                    BaseApplicationLike.getSpBase().putString(mSpParam, date);
                    // Called outside the synchronized block; end() takes the same instance lock
                    // itself.
                    AppOnLineDurationManager.getInstance().end("跨天上报");
                }
            }
        }, true);
    }

    private synchronized AppOnLineDurationBean readData(Context context, String fileName) {
        try {
            // Any failure, including a cleared file that does not cast to the bean, yields null.
            return (AppOnLineDurationBean) CacheUtils.readObject(context, fileName);
        } catch (Exception e) {
        }
        return null;
    }

    private synchronized void saveData(String fileName, AppOnLineDurationBean object) {
        try {
            // A null bean is written as an empty string, which is how clearCache empties a file;
            // if that is read back as a string, the cast in readData fails and it returns null.
            CacheUtils.saveObject(mContext, fileName, object == null ? "" : object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reportLast() {
        if (!isInited()) {
            return;
        }
        BaseApplicationLike.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // Locks the class rather than the instance, so runs of reportLast are serialised
                // with each other without holding the lock used by start, end and checkMidnight.
                synchronized (AppOnLineDurationManager.class) {
                    if (mReportLastBean == null && mCanReportLast.get()) {
                        try {
                            mReportLastBean = readData(mContext, mSaveFileName);
                            if (mReportLastBean == null) {
                                mReportLastBean = readData(mContext, mSaveFileNameCache);
                            }
                        } catch (Exception e) {
                            Logger.warn(TAG, "上报本地缓存的事件：获取失败，清空缓存的事件信息，异常：" + e.getMessage());
                        } finally {
                            // Both files are emptied whether or not the read worked, so a saved
                            // session leaves the disk once and then lives only in mReportLastBean
                            // until it is sent.
                            clearCache();
                        }
                    }
                    if (mReportLastBean == null) {
                        mCanReportLast.set(false);
                    } else if (mCanReportLast.get() && NetUtils.isNetworkAvailable(mContext)) {
                        mCanReportLast.set(false);
                        // A session with zero or negative duration is dropped, not retried.
                        if (mReportLastBean.mDuration > 0) {
                            Logger.debug(TAG, "上报本地缓存的事件：" + mReportLastBean);
                            report(mReportLastBean);
                        } else {
                            Logger.warn(TAG, "本地缓存的事件使用时长小于0，不执行上报");
                        }
                        mReportLastBean = null;
                    }
                }
            }
        }, true);
    }

    private synchronized void clearCache() {
        Logger.warn(TAG, "清空使用时长上报本地缓存....");
        saveData(mSaveFileName, null);
        saveData(mSaveFileNameCache, null);
    }

    private void report(AppOnLineDurationBean bean) {
        if (bean != null) {
            report(bean.mReport, bean.mDuration, bean.mStartTime, bean.mEndTime);
        }
    }

    private void report(@AppOnLineDurationConstant.REPORT String report, long duration, String startTime, String endTime) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("上报点", report);
        // Milliseconds become seconds, e.g. 90500 becomes 90.5.
        map.put("时长", duration / 1000f);
        map.put("开始时间", startTime);
        map.put("结束时间", endTime);
        report(map);
    }

    private void report(Map<String, Object> propertyMap) {
        if (mEventId <= 0) {
            Logger.error(TAG, "App使用时长上报：事件ID小于0 , 请检查代码是否正确初始化，调用init(eventId) !");
            return;
        }

        // Builds one event under the stored id with the action name and the four properties, then
        // sends it.
        new UDPEvent(mEventId)
                .addActionName("使用时长")
                .addExtObj(propertyMap)
                .setLogTag(AppOnLineDurationManager.TAG)
                .setReporterVersion(3)
                .report();
        Logger.debug(TAG, "事件上报：使用时长 私有属性：" + propertyMap);
    }
}
