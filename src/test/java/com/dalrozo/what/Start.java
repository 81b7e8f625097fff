/*
 * Runs the first-run path once: the target gets a source file, the screen starts, and the test
 * waits until the screen finishes. It then prints whether the target is in the sandbox, what was
 * launched and whether the screen finished, and asserts nothing.
 */
package com.dalrozo.what;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app on the Robolectric host: the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TargetDevice.install(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TargetDevice.waitFor(activity::isFinishing);
        // getNextStartedActivity takes the intent off the queue, unlike TargetDevice.launched,
        // which only peeks.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("target in the sandbox: " + AppSandbox.getInstance().isInstalled(PlusApp.LOAD_PKG));
        System.out.println("sandbox launched: " + launched);
        System.out.println("screen finished: " + activity.isFinishing());
    }
}
