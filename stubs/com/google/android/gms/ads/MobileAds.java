package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Mobile Ads: no ad network is reached. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId);
    }
}
