/*
 * Static helpers over one private preferences file named "app", which UpdateChecker also reads and
 * writes through prefs, plus a Wi-Fi check and two dialogs.
 */
package com.dalrozo.what.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.dalrozo.what.PlusApp;
import com.ljh.dfbme.R;

public final class AppUtils {
    private static final String KEY_PAID = "isp";
    private static final String KEY_FIRST = "first_launch";

    public interface ConfirmCallback {
        void onResult(boolean confirm);
    }

    private AppUtils() {
    }

    /**
     * Every key here and UpdateChecker's timing keys live in this one file, so a listener
     * registered below is also told of timing changes.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /** True on the app's first launch only. */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = prefs(context);
        // A missing key reads as true, and the first call writes false. apply updates memory at
        // once, so the next call in the same process already returns false.
        boolean first = sp.getBoolean(KEY_FIRST, true);
        if (first) {
            sp.edit().putBoolean(KEY_FIRST, false).apply();
        }
        return first;
    }

    /** The paid flag. */
    public static boolean getFlag(Context context) {
        return prefs(context).getBoolean(KEY_PAID, false);
    }

    public static void setFlag(Context context, boolean paid) {
        // apply notifies registered listeners only when the stored value actually changes; writing
        // true twice notifies once.
        prefs(context).edit().putBoolean(KEY_PAID, paid).apply();
    }

    public static void registerPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The preferences object holds listeners weakly, so the caller must keep its own reference
        // or the listener may stop being called.
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null with no active network, which reads as false. A connected mobile network is
        // false too.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showInstallTip(Activity activity) {
        // The message is install_tip formatted with PlusApp.LOAD_PKG; OK has no listener and only
        // dismisses.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.install_tip, PlusApp.LOAD_PKG))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Either button reports to callback and dismisses. Dismissing by back or an outside touch
     * calls neither, so callback may never run. The shown dialog is returned so the caller can
     * dismiss it.
     */
    public static AlertDialog showConfirmDialog(Activity activity, String title, String message, final ConfirmCallback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(false))
                .show();
    }
}
