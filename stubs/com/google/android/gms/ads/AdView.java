// Stand-in for Google Mobile Ads, which is not served here: no ad is served, each load ends in the failure callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner's place in a layout; it stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No banner is served: the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
