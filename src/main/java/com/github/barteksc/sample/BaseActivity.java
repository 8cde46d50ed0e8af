package com.github.barteksc.sample;

import android.app.Activity;

/**
 * The common superclass of the app's screens. They use only the platform Activity API; the app's
 * AppCompat theme lets them show androidx dialogs.
 */
public class BaseActivity extends Activity {
}
