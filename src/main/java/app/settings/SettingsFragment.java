package app.settings;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.talbevo.x_myname_free.R;

import listeners.EditTextListener;

/**
 * 设置界面: 用来配置 App 中存储的参数
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The same preferences file name that SettingsStore writes to.
        getPreferenceManager().setSharedPreferencesName("pref.20220211.1");
        setPreferencesFromResource(R.xml.settings, rootKey);
        String footerKey = getResources().getString(R.string.footer_text_key);
        PreferenceManager preferenceManager = getPreferenceManager();
        // Stays null if the manager, its screen or the footer key is absent. The cast and listener
        // call below then throw, as does a non-EditTextPreference.
        Preference preference = null;
        if (preferenceManager != null) {
            PreferenceGroup screen = preferenceManager.getPreferenceScreen();
            if (screen != null) {
                preference = screen.findPreference(footerKey);
            }
        }
        ((EditTextPreference) preference).setOnBindEditTextListener(new EditTextListener());
    }
}
