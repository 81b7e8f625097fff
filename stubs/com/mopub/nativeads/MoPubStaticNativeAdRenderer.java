package com.mopub.nativeads;

/** Stand-in for MoPub's static native ad renderer: it holds the binder; no ad is ever rendered. */
public class MoPubStaticNativeAdRenderer {
    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
