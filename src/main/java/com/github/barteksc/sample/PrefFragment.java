package com.github.barteksc.sample;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.easyinc.pdfviewer.R;

/**
 * The settings page. It writes the share password, the e-mail export fields and the page
 * direction into the "pdfviewer" preferences that the list and the viewer read.
 */
public class PrefFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("pdfviewer");
        addPreferencesFromResource(R.xml.preferences);
    }
}
