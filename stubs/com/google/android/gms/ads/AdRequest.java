package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request: no network is reached, so no test device is kept. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
