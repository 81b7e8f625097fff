package com.dalrozo.what.va;

import com.facebook.ads.Ad;

public class AdService {
    /** A native ad and whether it has loaded. */
    public static class AdHolder {
        public Ad ad;
        public boolean loaded;
    }
}
