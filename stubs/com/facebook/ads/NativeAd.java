package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad. No ad network is reached: every load
 * reports a no-fill error on the main thread, and no ad content is ever held.
 */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {ALL}

    /** Never made here: no ad content is held. */
    public static class Image {
        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        // no image is ever fetched here
    }

    /** A click on any of the views counts as a click on the ad. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
    }
}
