package app.settings;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.talbevo.x_myname_free.R;

import f0.t_2;
import f0.y_2;

import listeners.EditTextListener;

/**
 * 设置界面: 用来配置 App 中存储的参数
 */
public class SettingsFragment extends t_2 {

    @Override
    public final void M(String rootKey) {
        // The same preferences file name that SettingsStore writes to.
        this.c0.c("pref.20220211.1");
        N(rootKey, R.xml.settings);
        String footerKey = j().getString(R.string.footer_text_key);
        y_2 preferenceManager = this.c0;
        // Stays null if the manager, its screen or the footer key is absent. The cast and field
        // write below then throw, as does a non-EditTextPreference.
        Preference preference = null;
        if (preferenceManager != null) {
            PreferenceGroup screen = preferenceManager.g;
            if (screen != null) {
                preference = screen.w(footerKey);
            }
        }
        ((EditTextPreference) preference).a0 = new EditTextListener();
    }
}
