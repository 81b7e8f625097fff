package com.dalrozo.what;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dalrozo.what.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device's part: the target package, with its source file and a launcher activity. */
final class TargetDevice {
    static final String PKG = "com.whatsapp";

    static void install(boolean withSourceFile) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "base.apk");
        if (withSourceFile) {
            apk.getParentFile().mkdirs();
            apk.createNewFile();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The target on the device and already in the sandbox, then the screen started, not for the first time. */
    static ActivityController<MainActivity> inSandbox() throws IOException {
        install(true);
        AppSandbox.getInstance().installApk(PKG, true);
        AppUtils.isFirstLaunch(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The next activity the app started, left in the queue. */
    static Intent launched() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Lets the main looper and the background work run until done, for up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
