package com.talbevo.x_myname_free.setting;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import f0.t_2;
import f0.y_2;

import java.io.StringReader;
import java.util.Properties;

import app.util.BitmapUtils;

public class ParticleFragment extends t_2 {


    @Override
    public final void M(String rootKey) {
        this.c0.c("pref.20220211.1");
        N(rootKey, R.xml.particle_setting);

        Properties properties = new Properties();
        try {
            properties.load(new StringReader(BitmapUtils.readAssetText("particle/particle.txt")));
            // particle.txt must define "total". If it is absent, parseInt(null) throws, and the
            // catch below abandons setup.
            int total = Integer.parseInt(properties.getProperty("total"));

            String[] names = new String[total];
            String[] alias = new String[total];

            // names holds the indices "0" to "total-1". Labels come from the string resources pt_0
            // onward, so each one must exist.
            for (int i = 0; i < total; i++) {
                names[i] = String.valueOf(i);
                alias[i] = j().getString(j().getIdentifier(
                        "pt_" + i, "string", d().getPackageName()));
            }

            String particleKey = j().getString(R.string.demo_key_particle);
            y_2 pm = this.c0;
            Preference e = pm == null ? null : pm.g == null ? null : pm.g.w(particleKey);
            ListPreference pre = (ListPreference) e;
            pre.x(alias);
            pre.a0 = names;
            // The stored particle value must parse as an integer.
            pre.z(Integer.parseInt(App.settings.getValue(R.string.demo_key_particle)));

        } catch (Exception e) {
            return;
        }
    }
}
