package com.dalrozo.what;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of the store's billing, for one screen.
 */
public class BillingHelper {

    public interface PurchaseCallback {
        void onResult(boolean result);
    }

    private final Activity mActivity;

    public BillingHelper(Activity activity) {
        mActivity = activity;
    }

    /** Opens the store's purchase screen for sku; false when the store offers no purchase. */
    public boolean launchPurchaseFlow(String sku, int requestCode) {
        Intent buyIntent = PurchaseActivity.getBuyIntent(mActivity, sku);
        if (buyIntent == null) {
            return false;
        }
        mActivity.startActivityForResult(buyIntent, requestCode);
        return true;
    }

    /** Whether the store's answer says sku was bought. */
    public boolean isPurchased(int resultCode, Intent data, String sku) {
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra(PurchaseActivity.RESPONSE_CODE, -1) != PurchaseActivity.BILLING_RESPONSE_RESULT_OK) {
            return false;
        }
        try {
            String purchase = data.getStringExtra(PurchaseActivity.INAPP_PURCHASE_DATA);
            return purchase != null && sku.equals(new JSONObject(purchase).optString("productId"));
        } catch (JSONException e) {
            return false;
        }
    }
}
