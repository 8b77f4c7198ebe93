/*
 * Service that keeps the TimeSyncManager timer running from its first start command until it is
 * destroyed.
 */
package com.gartera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartera.manager.TimeSyncManager;

/**
 * Runs the server time sync (TimeSyncManager) in the background; the first sync starts at once.
 */
public class TimeSyncService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, not only the first, and turns syncing on for the object
        // that startTimer returns.
        TimeSyncManager.startTimer().setSyncEnabled(true);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TimeSyncManager.getInstance().stopTimer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
