package com.lordara.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs Tasks on the main thread after a delay.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Task task, long delayMillis) {
        handler.postDelayed(task.runnable, delayMillis);
    }

    public void cancel(Task task) {
        handler.removeCallbacks(task.runnable);
    }

    public abstract static class Task {
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onActive();
            }
        };

        /**
         * Called on the main thread when the task's delay has passed.
         */
        protected abstract void onActive();
    }
}
