package com.github.barteksc.sample;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the app-open ad into MyApplication and shows it on a later start.
 */
public class AppOpenManager {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";
    /** A loaded app-open ad is shown only within four hours of its load. */
    private static final long AD_LIFETIME_MS = 4 * 3600 * 1000L;
    private final MyApplication myApplication;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    public void initkaiping_ads(Activity activity, final MyApplication mapp) {
        if (mapp.getAppOpenAd() != null) {
            return;
        }
        AppOpenAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                mapp.setAppOpenAd(appOpenAd);
                mapp.setLoadTime_openads(System.currentTimeMillis());
                mapp.setAppOpenAd_count_pso(mapp.getAppOpenAd_count_pso() + 1);
            }
        });
    }

    /** Shows the loaded ad once; nothing happens when none is loaded. */
    public void onStart(Activity activity) {
        AppOpenAd appOpenAd = myApplication.getAppOpenAd();
        if (appOpenAd != null && System.currentTimeMillis() - myApplication.getLoadTime_openads() < AD_LIFETIME_MS) {
            myApplication.setAppOpenAd(null);
            appOpenAd.show(activity);
        }
    }
}
