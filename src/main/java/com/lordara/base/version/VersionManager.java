/*
 * Client for the update service, kept as one process-wide instance. Checks and downloads go
 * through call(), which binds to VService on first use and queues calls until onServiceConnected
 * hands over the binder. The queue is then run in order. Check results come back through one
 * shared ICheckResultListener stub, which posts them to the main thread for whichever
 * OnVersionCheckListener is set at that moment. stop() drops queued calls, unbinds and asks the
 * service to end itself.
 */
package com.lordara.base.version;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.ProcessUtils;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.listener.IVListener;
import com.lordara.base.version.listener.OnVersionCheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's update client. VService (in the ":v" process) does the work: init starts its silent
 * self-update, and screens check and download through a binding to it.
 */
public class VersionManager {
    private static final String TAG = "VManager";
    private static final VersionManager INSTANCE = new VersionManager();

    /**
     * Bound to the main looper, so every OnVersionCheckListener callback runs on the main thread,
     * whatever binder thread delivered it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds calls made before the binding connected. It is guarded by this object's lock and
     * drained in onServiceConnected.
     */
    private final List<ServiceCall> pending = new ArrayList<>();
    private Context context;
    private IVService service;
    /**
     * True from a successful bindService until stop unbinds; keeps call() from binding a second
     * time while a connection is pending.
     */
    private boolean bound;
    /**
     * Volatile because setListener may write it on any thread while the posted Runnables read it
     * on the main thread.
     */
    private volatile OnVersionCheckListener listener;

    private interface ServiceCall {
        void run(IVService service) throws RemoteException;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<ServiceCall> calls;
            synchronized (VersionManager.this) {
                service = IVService.Stub.asInterface(binder);
                // The queue is copied and cleared under the lock, then run outside it, so the
                // binder calls don't hold the lock and calls added meanwhile aren't lost.
                calls = new ArrayList<>(pending);
                pending.clear();
            }
            for (ServiceCall call : calls) {
                run(call);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (VersionManager.this) {
                // bound stays true here, so later calls queue and wait for the system to reconnect
                // instead of binding again.
                service = null;
            }
        }
    };

    // Posts the service's answers to the main thread, to the listener set then.
    private final ICheckResultListener checkListener = new ICheckResultListener.Stub() {
        @Override
        public void onStart() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCheckStart();
                    }
                }
            });
        }

        @Override
        public void onYes(final AppVInfo info) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNewVersion(info);
                    }
                }
            });
        }

        @Override
        public void onNo(int code) {
            // The installed version code is read on the binder thread before posting, and the
            // service's code argument is not passed on.
            final int current = new AppInfo(context()).versionCode;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLatestVersion(current);
                    }
                }
            });
        }

        @Override
        public void onProgress(final AppVInfo info) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloading(info);
                    }
                }
            });
        }
    };

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Main process start: VService checks, downloads and installs an update by itself.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        try {
            // Uses startService with an isV extra, separate from the binding that call() makes for
            // checks and downloads; a failure is logged and init returns normally.
            this.context.startService(new Intent(this.context, VService.class).putExtra("isV", true));
        } catch (RuntimeException e) {
            // Android 8+ refuses to start a service while the app is in the background.
            Logger.warn(TAG, "can't start update service : " + e);
        }
    }

    /**
     * The listener of checkVersion's outcome (null for none); it replaces any earlier one.
     */
    public void setListener(OnVersionCheckListener listener) {
        this.listener = listener;
    }

    public void checkVersion(final boolean isForce) {
        call(new ServiceCall() {
            @Override
            public void run(IVService service) throws RemoteException {
                // checkListener is one shared stub, so results reach whichever listener
                // setListener stored last, not a listener tied to this call.
                service.check(checkListener, isForce);
            }
        });
    }

    /**
     * Downloads the update checkVersion offered; the listener hears the progress and the file.
     */
    public void download(final AppVInfo info, final IVListener listener) {
        call(new ServiceCall() {
            @Override
            public void run(IVService service) throws RemoteException {
                // The caller's IVListener goes straight to the service; unlike check results, its
                // callbacks are not posted to the main thread here.
                service.start(listener, info);
            }
        });
    }

    /**
     * Ends the update service, and its process when called in it.
     */
    public void stop() {
        // Queued calls are dropped, and the current service is read before unbinding so it can
        // still be told to kill itself.
        Context ctx = context();
        IVService s;
        synchronized (this) {
            s = service;
            pending.clear();
            if (bound) {
                ctx.unbindService(connection);
                bound = false;
                service = null;
            }
        }
        if (s != null) {
            try {
                // A successful killMySelf ends stop here; stopService and the process check run
                // only when there was no service or the call failed.
                s.killMySelf();
                return;
            } catch (RemoteException e) {
                Logger.debug(TAG, "update service gone : " + e);
            }
        }
        ctx.stopService(new Intent(ctx, VService.class));
        // Only when stop runs in the :v process does that process exit as well.
        if (isVProcess(ctx)) {
            BaseApplicationLike.killCurrProcess(false);
        }
    }

    public boolean isVProcess(Context context) {
        // Example: for package p, this is true only when the current process is named p:v.
        return (context.getPackageName() + ":v").equals(ProcessUtils.getProcessName(context));
    }

    /**
     * Runs the call now when connected; otherwise queues it and binds once, and the queue runs in
     * onServiceConnected. If bindService returns false, bound stays false and the queued calls
     * remain, so the next call tries to bind again.
     */
    private void call(ServiceCall call) {
        synchronized (this) {
            if (service == null) {
                pending.add(call);
                if (!bound) {
                    Context ctx = context();
                    bound = ctx.bindService(new Intent(ctx, VService.class), connection, Context.BIND_AUTO_CREATE);
                }
                return;
            }
        }
        run(call);
    }

    private void run(ServiceCall call) {
        // service is read without the lock. If it was cleared meanwhile, the call goes back
        // through call() and is queued again.
        IVService s = service;
        if (s == null) {
            call(call);
            return;
        }
        try {
            call.run(s);
        } catch (RemoteException e) {
            // A failed remote call is only logged; it is not retried and the caller is not told.
            Logger.error(TAG, "update service call failed : " + e);
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private Context context() {
        // Falls back to BaseApplicationLike's context when init has not stored one.
        return context != null ? context : BaseApplicationLike.getContext();
    }
}
