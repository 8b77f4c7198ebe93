package com.gartera.session;

import android.os.SystemClock;

/**
 * Server time estimated from one sync point plus local elapsed time, falling back to the device
 * clock before any sync.
 */
public class ServerClock {
    private static ServerClock instance;

    private long serverTime = 0;
    private long syncWallClockMillis = 0;
    private long syncElapsedMillis = 0;
    private String areaCode;

    public static ServerClock getInstance() {
        if (instance == null) {
            instance = new ServerClock();
        }
        return instance;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * serverTime is in seconds, since currentTime multiplies it by 1000.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        syncWallClockMillis = System.currentTimeMillis();
        syncElapsedMillis = SystemClock.elapsedRealtime();
    }

    public long currentTime() {
        if (serverTime > 0) {
            // Uses the time since boot, deep sleep included, so changes to the device clock do not
            // shift the result. Example: synced at 1,000 s, then 5,000 ms pass, giving 1,005,000 ms.
            return serverTime * 1000 + SystemClock.elapsedRealtime() - syncElapsedMillis;
        }
        return System.currentTimeMillis();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

}
