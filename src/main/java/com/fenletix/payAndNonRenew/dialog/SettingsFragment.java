/*
 * Shows the app's preferences, built from the R.xml.preferences resource when the fragment is
 * created.
 */
package com.fenletix.payAndNonRenew.dialog;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fenletix.hiv.R;

/**
 * The preferences screen, from R.xml.preferences.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
