/*
 * Builds two kinds of Mobile Ads SDK ad: a banner placed into a layout the caller gives, and a
 * full-screen interstitial that is loaded in the background and shown from its load callback.
 * Neither method keeps state, so each call makes a fresh ad request.
 */
package com.github.barteksc.sample;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsUtils {
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";

    /** Puts a banner into the layout and requests its ad. */
    public static void showAds(Activity activity, RelativeLayout adsLayout, int adsType) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        // Clearing the layout first keeps a single banner in it when showAds runs again on the
        // same layout.
        adsLayout.removeAllViews();
        adsLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Requests an interstitial and shows it once it has loaded. */
    public static void showInterstitial(final Activity activity) {
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The load finishes asynchronously, so the activity may be closing by then; in
                // that case the ad is not shown.
                if (!activity.isFinishing()) {
                    interstitialAd.show(activity);
                }
            }
        });
    }
}
