/*
 * Service that owns one CheckTokenManager for its lifetime. The first start command creates and
 * starts it, later commands reuse it, and destruction stops it.
 */
package com.gartera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartera.manager.CheckTokenManager;

/**
 * Runs the token check (CheckTokenManager) every minute while the service lives.
 */
public class CheckTokenService extends Service {
    private CheckTokenManager manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards against repeated start commands creating a second manager.
        if (manager == null) {
            manager = new CheckTokenManager(getApplicationContext());
            manager.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // never read, so a null redelivery is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (manager != null) manager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
