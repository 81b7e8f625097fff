package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store's in-app billing: its purchase screen. Nothing can be bought through
 * it: every purchase is answered as canceled, with no purchase data.
 */
public class PurchaseActivity extends Activity {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String EXTRA_SKU = "sku";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The purchase screen for sku, or null when the store offers no such purchase. */
    public static Intent getBuyIntent(Context context, String sku) {
        return sku == null ? null : new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED));
        finish();
    }
}
