/*
 * Shows the particle preferences and fills the particle list at runtime. The count comes from the
 * asset particle/particle.txt, the labels from string resources, and the current choice from the
 * app settings.
 */
package com.talbevo.x_myname_free.setting;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.StringReader;
import java.util.Properties;

import app.util.BitmapUtils;

public class ParticleFragment extends PreferenceFragmentCompat {


    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("pref.20220211.1");
        setPreferencesFromResource(R.xml.particle_setting, rootKey);

        Properties properties = new Properties();
        try {
            properties.load(new StringReader(BitmapUtils.readAssetText("particle/particle.txt")));
            // total is read as a properties key; a missing key or a non-number throws, and the
            // catch below handles it.
            int total = Integer.parseInt(properties.getProperty("total"));

            String[] entryValues = new String[total];
            String[] entries = new String[total];

            // entryValues holds the indices "0" to "total-1". Labels come from the string resources pt_0
            // onward, so each one must exist.
            for (int i = 0; i < total; i++) {
                entryValues[i] = String.valueOf(i);
                entries[i] = getResources().getString(getResources().getIdentifier(
                        "pt_" + i, "string", requireContext().getPackageName()));
            }

            String particleKey = getResources().getString(R.string.demo_key_particle);
            PreferenceManager pm = getPreferenceManager();
            // The list preference is looked up by the key string behind demo_key_particle.
            Preference preference = pm == null ? null : pm.getPreferenceScreen() == null ? null : pm.getPreferenceScreen().findPreference(particleKey);
            ListPreference shapeList = (ListPreference) preference;
            shapeList.setEntries(entries);
            shapeList.setEntryValues(entryValues);
            // The stored setting is parsed as an index; for example, "2" selects the third entry.
            shapeList.setValueIndex(Integer.parseInt(App.settings.getString(R.string.demo_key_particle)));

        } catch (Exception e) {
            return;
        }
    }
}
