/*
 * Process-wide application object that starts Firebase analytics and crash reporting and holds
 * state shared across screens: the purchase flag, current PDF details, ad bookkeeping and a static
 * list of open activities. onCreate seeds the purchase flag from the "GOOGLE_IAP" preference, so
 * the flag is set before any billing query finishes. Other classes reach this object through
 * getApplication.
 */
package com.github.barteksc.sample;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    /**
     * Static list walked by exit; it is shared across the process, and the activities it holds
     * stay referenced while they are in it.
     */
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();
    public FirebaseAnalytics mFirebaseAnalytics;
    public com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics;
    /**
     * In-memory copy of the "GOOGLE_IAP" preference; IAPBuy1 updates both together, sometimes from
     * a background thread.
     */
    private boolean isBuyGoogleAds= false;
    private String stringpath = "";
    private boolean isPad = false;
    private String emailInfo="";
    private String pdf_path="";
    private String pdf_Name="";
    private int pdf_pages=0;

    public void setStringpath(String stringpath){
        this.stringpath= stringpath;
    }

    public String getStringpath(){
        return this.stringpath;
    }

    public boolean getIsBuyGoogleAds(){
        return this.isBuyGoogleAds;
    }
    public void setIsBuyGoogleAds(boolean isBuy){
        this.isBuyGoogleAds=isBuy;
    }

    public String getEmailInfo(){return emailInfo;}
    public void setEmailInfo(String email){
        this.emailInfo=email;
    }


    public void setPdf_path(String path){pdf_path=path;}
    public String getPdf_path(){return pdf_path;}

    public void setPdf_Name(String filename){pdf_Name=filename;}
    public String getPdf_Name(){return pdf_Name;}

    public void setPdf_pages(int pages){pdf_pages=pages;}
    public int getPdf_pages(){return pdf_pages;}
    public boolean isPad() {return isPad;}

    public void setPad(boolean pad) {isPad = pad;}
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        crashlytics = FirebaseCrashlytics.getInstance();
        // Crash collection is switched on explicitly at each start.
        crashlytics.setCrashlyticsCollectionEnabled(true);
        appOpenManager = new AppOpenManager(this);
        SharedPreferences pdfviewer =getSharedPreferences("pdfviewer", 0);
        // Reads the flag that IAPBuy1 persisted, defaulting to false on first launch.
        isBuyGoogleAds = pdfviewer.getBoolean("GOOGLE_IAP",false);
    }

    /**
     * Casts the application context, so it works from any Context, but it throws
     * ClassCastException if the manifest's application class is not MyApplication.
     */
    public static MyApplication getApplication(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    /* 遍历容器内的Activity并finsh */
    public void exit()
    {
        // Finishes every non-null activity in the list; the size is read once, so the list must
        // not shrink while the loop runs.
        int len = activityList.size();
        for (int i = 0; i < len; i++)
        {
            if (activityList.get(i) != null)
            {
                activityList.get(i).finish();
            }
        }
    }
    private boolean isHomePress = false;

    public boolean isHomePress() {
        return isHomePress;
    }

    public void setHomePress(boolean homePress) {
        isHomePress = homePress;
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public FirebaseRemoteConfig getmFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    public void setmFirebaseRemoteConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        this.mFirebaseRemoteConfig = mFirebaseRemoteConfig;
    }
    private AppOpenManager appOpenManager;
    public AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }



    public AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    public void setAppOpenAd(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    private AppOpenAd appOpenAd = null;

    public int getAppOpenAd_count_pso() {
        return count_pso;
    }

    public void setAppOpenAd_count_pso(int count_pso) {
        this.count_pso = count_pso;
    }

    private int count_pso = 0 ;

    public long getLoadTime_openads() {
        return loadTime_openads;
    }

    public void setLoadTime_openads(long loadTime_openads) {
        this.loadTime_openads = loadTime_openads;
    }


    private long loadTime_openads =0 ;
}
