/*
 * Robolectric tests of the sandbox side of the app: app start and crash handler, installing the
 * target into the sandbox, retries on failure, timed and tapped entry, finishing the screen, and
 * reinstall on package update. TargetDevice registers the target package with the shadow package
 * manager. MainActivity is then built, and the main looper and real time are advanced until the
 * expected state appears. launched() peeks at the next started activity without taking it from the
 * queue.
 */
package com.dalrozo.what;

import static com.dalrozo.what.TargetDevice.PKG;
import static com.dalrozo.what.TargetDevice.inSandbox;
import static com.dalrozo.what.TargetDevice.launched;
import static com.dalrozo.what.TargetDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.what.util.AppUtils;
import com.ljh.dfbme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SandboxJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSandbox sandbox = AppSandbox.getInstance();

    /**
     * Moves the main looper clock forward by ms and runs only the messages due by then; background
     * threads are not waited for.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void appStartSetsTargetAndCrashHandler() {
        // Every other test installs TargetDevice.PKG, so the app must target that same package.
        assertEquals(PKG, PlusApp.LOAD_PKG);
        // getEnclosingClass is PlusApp only for a class declared inside PlusApp, so the handler
        // set at app start must be such a class.
        assertEquals(PlusApp.class, Thread.getDefaultUncaughtExceptionHandler().getClass().getEnclosingClass());
    }

    @Test
    public void crashHandlerHandsTheErrorOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] seen = new Throwable[1];
        // A recording handler goes in first so that attachBaseContext finds it as the previous
        // handler. The crash sent to the new handler must then reach it unchanged.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        try {
            new PlusApp().attachBaseContext(app.getBaseContext());
            RuntimeException crash = new RuntimeException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, seen[0]);
        } finally {
            // Restored so later tests run with the runner's own handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void firstRunInstallsLaunchesAndFinishes() throws Exception {
        // A real source file at sourceDir lets the sandbox install succeed.
        TargetDevice.install(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor gives up silently after 100 steps; the assertions below then fail instead.
        waitFor(activity::isFinishing);
        assertTrue(sandbox.isInstalled(PKG));
        assertEquals(PKG, launched().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installFailureRetriesFourTimes() throws Exception {
        TargetDevice.install(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // After four toasts, ten rounds pass 1 s of looper time and 500 ms of real time, so a
        // fifth retry would show up as a fifth toast.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Sorry load fail,try again", ShadowToast.getTextOfLatestToast());
        assertFalse(sandbox.isInstalled(PKG));
        assertNull(launched());
    }

    @Test
    public void alreadyInSandboxEntersAfterHalfASecond() throws Exception {
        MainActivity activity = inSandbox().get();
        // Nothing is launched after 400 ms; waitFor then advances in 100 ms steps until the launch
        // appears.
        idle(400);
        assertNull(launched());
        waitFor(() -> launched() != null);
        assertEquals(PKG, launched().getComponent().getPackageName());
    }

    @Test
    public void enterTapLaunchesAtOnce() throws Exception {
        MainActivity activity = inSandbox().get();
        TextView enter = activity.findViewById(R.id.enter);
        // launched() is read with no looper advance, so the tap must start the target
        // synchronously.
        enter.performClick();
        assertEquals(activity.getColor(R.color.colorPrimaryDarkSkipclick), enter.getCurrentTextColor());
        assertEquals(PKG, launched().getComponent().getPackageName());
    }

    @Test
    public void appOpenedFinishesScreen() throws Exception {
        MainActivity activity = inSandbox().get();
        // The target is started directly, not through the screen, and the screen must still finish
        // within 1 s of looper time.
        sandbox.launchIntent(sandbox.getLaunchIntent(PKG, 0), 0);
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseWhileBlockedFinishesHalfASecondLater() throws Exception {
        // With no source file the install fails, which keeps the screen from entering. The
        // first-launch mark is spent so that this start counts as a repeat.
        TargetDevice.install(false);
        AppUtils.isFirstLaunch(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        // The screen is not finishing at 1.4 s after the pause and is finishing by 1.6 s.
        idle(1400);
        assertFalse(controller.get().isFinishing());
        idle(200);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void resumeAfterPauseShowsEnterThenPaidShowsWaitTip() throws Exception {
        // After pause and resume the enter button and ad show and the wait tip is hidden; no
        // launch happens within 400 ms.
        MainActivity activity = inSandbox().pause().resume().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enter).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wait_tip).getVisibility());
        idle(400);
        assertNull(launched());

        // Setting the paid flag alone must switch the open screen to the wait tip. The idle runs
        // any main-looper work the change posts before the views are read.
        AppUtils.setFlag(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.enter).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wait_tip).getVisibility());
    }

    @Test
    public void packageUpdateReinstallsOnlyTheTarget() throws Exception {
        TargetDevice.install(true);
        // The receiver must be declared for PACKAGE_REPLACED with the target's package data; the
        // package manager's receiver query finds it.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + PKG));
        boolean registered = false;
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(replaced, 0)) {
            registered |= Update.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(registered);

        // A replace of another package and one with no data must leave the target uninstalled. The
        // real-time sleep gives any background install time to finish before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other")).setClass(app, Update.class));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED).setClass(app, Update.class));
        idle(100);
        Thread.sleep(300);
        assertFalse(sandbox.isInstalled(PKG));

        // Only the target's own replace installs it; install(true) earlier gave it a source file.
        app.sendBroadcast(replaced.setClass(app, Update.class));
        waitFor(() -> sandbox.isInstalled(PKG));
        assertTrue(sandbox.isInstalled(PKG));
    }
}
