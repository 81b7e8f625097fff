/*
 * Starts the VirtualCore sandbox as soon as the application context is attached and installs a
 * crash handler that stops sandboxed apps. onCreate then reads the target package name into
 * LOAD_PKG, which the activity and the receiver read, and initializes the sandbox. Ad visibility
 * is held in static flags that start false and that MainActivity changes.
 */
package com.dalrozo.what;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ljh.dfbme.R;

public class PlusApp extends Application {

    public static String LOAD_PKG;
    public static final boolean CAN_LOG = false;
    public static final String TAG = "sunshine";
    public static final boolean canPay = false;
    /**
     * canPay is false, so every pkgCan* constant is false.
     */
    public static final boolean pkgCanShowFbAd = canPay && false;
    public static final boolean pkgCanShowAdmob = canPay && false;
    public static final boolean pkgCanShowTwitter = canPay && false;

    /**
     * Mutable and process-wide. MainActivity sets these to false after billing results and "isp"
     * preference changes.
     */
    public static boolean canShowFbAd = false;
    public static boolean canShowAdmob = false;
    public static boolean canShowTwitter = false;

    /**
     * True only if GET_ACCOUNTS is granted and some account has type "com.facebook.auth.login". A
     * null or empty account list gives false.
     */
    private boolean hasFacebook() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        AccountManager accountManager = (AccountManager) this.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccounts();
        if (accounts != null && accounts.length != 0) {
            for (Account account : accounts) {
                if (TextUtils.equals("com.facebook.auth.login", account.type)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /** start virtual core */
        AppSandbox.getInstance().startup(base);
        // Any uncaught exception on any thread kills all sandboxed apps, then goes on to the
        // previous default handler.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                AppSandbox.getInstance().killAllApps();
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LOAD_PKG is null until this line runs.
        LOAD_PKG = getString(R.string.load_pkg);
        AppSandbox.getInstance().initialize(this);
        hasFacebook();

    }
}
