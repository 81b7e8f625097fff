package com.dalrozo.what.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The enter timing, in milliseconds, kept in the app's preferences.
 */
public final class UpdateChecker {
    private static final String KEY_TOTAL_TIME = "totalTime";
    private static final String KEY_SHOW_TIME = "show_time";
    private static final String KEY_ENTER_DELAY = "enter_delay";
    private static final long DEFAULT_TOTAL_TIME = 5000;
    private static final long DEFAULT_SHOW_TIME = 3000;
    private static final long DEFAULT_ENTER_DELAY = 2000;

    private UpdateChecker() {
    }

    /** Runs the check off the main thread. No server is named, so it stores the defaults that are missing. */
    public static void scheduleCheck(Context context) {
        final SharedPreferences sp = AppUtils.prefs(context);
        TaskScheduler.getDeferredManager().when(() -> {
            SharedPreferences.Editor editor = sp.edit();
            storeDefault(sp, editor, KEY_TOTAL_TIME, DEFAULT_TOTAL_TIME);
            storeDefault(sp, editor, KEY_SHOW_TIME, DEFAULT_SHOW_TIME);
            storeDefault(sp, editor, KEY_ENTER_DELAY, DEFAULT_ENTER_DELAY);
            editor.apply();
        });
    }

    private static void storeDefault(SharedPreferences sp, SharedPreferences.Editor editor, String key, long value) {
        if (!sp.contains(key)) {
            editor.putLong(key, value);
        }
    }

    /** The wait after resume when no ad was shown. */
    public static long getTotalTime(Context context) {
        return AppUtils.prefs(context).getLong(KEY_TOTAL_TIME, DEFAULT_TOTAL_TIME);
    }

    /** The wait after an ad was shown. */
    public static long getShowTime(Context context) {
        return AppUtils.prefs(context).getLong(KEY_SHOW_TIME, DEFAULT_SHOW_TIME);
    }

    /** The delay before the enter button shows beside an ad. */
    public static long getEnterDelay(Context context) {
        return AppUtils.prefs(context).getLong(KEY_ENTER_DELAY, DEFAULT_ENTER_DELAY);
    }
}
