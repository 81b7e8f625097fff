/*
 * Robolectric tests of what MainActivity shows and how it reacts: the install tip when the target
 * is missing, the first-launch text, the remove-ads dialog and the store round trip, ad failure,
 * and the stored entry timing. PurchaseActivity as shown answers every purchase as canceled, so
 * the paid case feeds in its own answer. NativeAd as shown reports no fill on every load.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PurchaseActivity;
import com.dalrozo.what.util.AppUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.ljh.dfbme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs only messages already due on the main looper; the clock is not moved.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void missingTargetShowsInstallTipOnly() throws Exception {
        // TargetDevice.install is not called, so the target is absent. Even after waitFor runs all
        // 10 s, nothing is installed or launched.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.install_tip, PKG), shadowOf(tip).getMessage().toString());
        waitFor(() -> false);
        assertFalse(AppSandbox.getInstance().isInstalled(PKG));
        assertNull(launched());
    }

    @Test
    public void firstLaunchTipShowsOnlyOnce() throws Exception {
        // Both screens share one preferences file, so only the first sees the first-launch flag as
        // true and shows load_tip4 in tip3; the second shows load_tip.
        TargetDevice.install(false);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.load_tip4), ((TextView) first.findViewById(R.id.tip3)).getText().toString());
        assertEquals(app.getString(R.string.load_tip), ((TextView) second.findViewById(R.id.tip3)).getText().toString());
    }

    /**
     * The removead click must open a dialog titled tip with pay_tip. The dialog is returned so the
     * caller can press a button.
     */
    private AlertDialog openPayDialog(MainActivity activity) {
        activity.findViewById(R.id.removead).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.tip), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.pay_tip), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void purchaseAnsweredUnpaidBlocksEntryUntilAnswer() throws Exception {
        MainActivity activity = inSandbox().get();
        // Cancel must start no store activity.
        openPayDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // OK starts the buy intent for a result; the same intent is first on the app's started
        // queue, and purchasing is set.
        openPayDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(buy.intent, shadowOf(app).getNextStartedActivity());
        assertTrue(PayManager.getInstance().isPurchasing());
        // Ten seconds of looper time pass with no launch while the purchase is open.
        waitFor(() -> false);
        assertNull(launched());

        // PurchaseActivity is run so its own canceled answer is fed back. This must clear
        // purchasing, leave the flag unset and let entry go on.
        Activity store = Robolectric.buildActivity(PurchaseActivity.class, buy.intent).create().get();
        shadowOf(activity).receiveResult(buy.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertFalse(PayManager.getInstance().isPurchasing());
        assertFalse(AppUtils.getFlag(activity));
        waitFor(() -> launched() != null);
        assertEquals(PKG, launched().getComponent().getPackageName());
    }

    @Test
    public void paidAnswerStoresFlagAndShowsWaitTip() throws Exception {
        MainActivity activity = inSandbox().get();
        openPayDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        // the test alone plays a store that sold the item
        Intent paid = new Intent()
                .putExtra(PurchaseActivity.RESPONSE_CODE, PurchaseActivity.BILLING_RESPONSE_RESULT_OK)
                .putExtra(PurchaseActivity.INAPP_PURCHASE_DATA, "{\"productId\":\"" + PayManager.SKU_REMOVE_AD + "\"}");
        // RESULT_OK, response OK and productId remove_ad together meet every check in
        // BillingHelper.isPurchased, so PayManager stores the paid flag.
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, paid);
        idle();
        assertTrue(AppUtils.getFlag(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.wait_tip));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.enter));
    }

    @Test
    public void adErrorShowsWaitTipAndLoadedAdIsIgnored() throws Exception {
        MainActivity activity = inSandbox().get();
        // An ad reported as loaded with no content must not make the ad view visible.
        activity.onAdLoaded(new NativeAd(activity, "placement"));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ad));
        // The no-fill error switches the screen to the wait tip and hides both ad views, and entry
        // still follows.
        activity.onError(null, AdError.NO_FILL);
        assertEquals(View.VISIBLE, visibility(activity, R.id.wait_tip));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ad));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.adView));
        waitFor(() -> launched() != null);
        assertEquals(PKG, launched().getComponent().getPackageName());
    }

    @Test
    public void enterTimingIsStoredByTheCheck() throws Exception {
        MainActivity activity = inSandbox().get();
        SharedPreferences prefs = activity.getSharedPreferences("app", Activity.MODE_PRIVATE);
        // The check runs in the background, so the test waits for the keys. The stored values are
        // UpdateChecker's defaults, 5000 and 3000 ms.
        waitFor(() -> prefs.contains("totalTime") && prefs.contains("show_time"));
        assertEquals(5000, prefs.getLong("totalTime", 0));
        assertEquals(3000, prefs.getLong("show_time", 0));
    }
}
