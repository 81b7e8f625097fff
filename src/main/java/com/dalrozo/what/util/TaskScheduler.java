package com.dalrozo.what.util;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Runs work off the main thread; done callbacks come back on the main thread.
 */
public final class TaskScheduler {
    private static final AndroidDeferredManager sDeferredManager = new AndroidDeferredManager();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static AndroidDeferredManager getDeferredManager() {
        return sDeferredManager;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }
}
