/*
 * Singleton that runs the store purchase of the remove-ads item through a BillingHelper. setup
 * must come before purchase, otherwise purchase leaves the purchasing state false.
 * handleActivityResult accepts only REQUEST_PURCHASE answers while a helper exists: it clears
 * purchasing, sets the paid flag in preferences on a confirmed buy, then reports the outcome to
 * the callback. After release, results are ignored until setup runs again.
 */
package com.dalrozo.what;

import android.app.Activity;
import android.content.Intent;

import com.dalrozo.what.util.AppUtils;

/**
 * Buys the remove-ads item and stores the paid flag.
 */
public class PayManager {
    static final String SKU_REMOVE_AD = "remove_ad";
    static final int REQUEST_PURCHASE = 10001;
    private static final PayManager sInstance = new PayManager();
    private Activity mActivity;
    private BillingHelper mHelper;
    private boolean mPurchasing;

    public static PayManager getInstance() {
        return sInstance;
    }

    public void setup(Activity activity) {
        mActivity = activity;
        mHelper = new BillingHelper(activity);
    }

    public void purchase() {
        mPurchasing = mHelper != null && mHelper.launchPurchaseFlow(SKU_REMOVE_AD, REQUEST_PURCHASE);
    }

    public boolean isPurchasing() {
        return mPurchasing;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, BillingHelper.PurchaseCallback callback) {
        if (requestCode != REQUEST_PURCHASE || mHelper == null) {
            return;
        }
        // Cleared before the check, so a canceled or failed answer ends the purchasing state too.
        mPurchasing = false;
        boolean bought = mHelper.isPurchased(resultCode, data, SKU_REMOVE_AD);
        if (bought) {
            AppUtils.setFlag(mActivity, true);
        }
        callback.onResult(bought);
    }

    public void release() {
        mActivity = null;
        mHelper = null;
        mPurchasing = false;
    }
}
