package com.github.barteksc.sample;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseConfigUtils {
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public FirebaseConfigUtils(Activity activity) {
    }

    public void initFirebaseConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /** Hands the Remote Config to the application, where the app reads it. */
    public void getBackgroundConfiguration_Value(MyApplication mapp, Activity activity) {
        mapp.setmFirebaseRemoteConfig(mFirebaseRemoteConfig);
    }
}
