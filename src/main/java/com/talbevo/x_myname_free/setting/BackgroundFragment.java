/*
 * Shows the background preferences from R.xml.background_setting, stored in the named
 * shared-preferences file that the other setting fragments here also use.
 */
package com.talbevo.x_myname_free.setting;

import com.talbevo.x_myname_free.R;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class BackgroundFragment extends PreferenceFragmentCompat {


    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("pref.20220211.1");
        setPreferencesFromResource(R.xml.background_setting, rootKey);
    }
}
