package com.mopub.nativeads;

/** Stand-in for MoPub's static native ad renderer: no ad is ever rendered. */
public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
