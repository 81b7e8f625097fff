/*
 * Resume and pause calls, like events, only write debug logs.
 */
package com.facebook.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics SDK: events are only logged. */
public class FBSdk {
    private static final String TAG = "FBSdk";

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getLocalClassName());
    }
}
