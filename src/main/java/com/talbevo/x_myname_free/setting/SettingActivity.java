package com.talbevo.x_myname_free.setting;

import app.settings.SettingsFragment;

import ads.AdBannerFactory;

import banner.AdBanner;

import android.os.Bundle;

import androidx.fragment.app.E_2;
import androidx.fragment.app.p_2;
import androidx.preference.Preference;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import f0.s_2;
import f0.t_2;

import app.util.BaseActivity;

/**
 * Hosts the settings screens in layout_container. Nested screens opened from a preference are
 * pushed onto the back stack.
 */
public class SettingActivity extends BaseActivity implements s_2 {
    public AdBanner bannerAd;

    @Override
    public final void H(t_2 caller, Preference pref) {
        // The bundle is created when absent, so the new fragment always receives a non-null one.
        if (pref.u == null) {
            pref.u = new Bundle();
        }
        Bundle args = pref.u;
        p_2 fragment = A().C().a(pref.t);
        fragment.K(args);
        fragment.L(caller);
        E_2 fm = A();

        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        transaction.e(R.id.layout_container, fragment, null, 2);
        // Add to the back stack without a name
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        transaction.i = null;
        transaction.d(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.header_settings);

        E_2 fm = A();

        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        // The root screen is added without the back-stack step used in H.
        transaction.e(R.id.layout_container, new SettingsFragment(), null, 2);
         transaction.d(false);

        AdBannerFactory bannerFactory = App.adLoader;
        bannerAd = bannerFactory.createBanner(findViewById(R.id.ad_banner), this, null);
    }

    @Override
    public final void onPause() {
        // bannerAd may be null, and it is paused before super.onPause.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
