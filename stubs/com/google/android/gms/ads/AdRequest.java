package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Google Mobile Ads' ad request. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final Set<String> testDevices = new HashSet<>();

        /** Adds a test device. */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
