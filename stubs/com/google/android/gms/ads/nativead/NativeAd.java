// Stand-in for Google Mobile Ads, which is not served here: no ad is served, each load ends in the failure callback.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

/** No instance is ever made here, since no ad is served. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
