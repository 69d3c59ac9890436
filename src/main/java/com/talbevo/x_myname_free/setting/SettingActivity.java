/*
 * Hosts the settings screens in R.id.layout_container, with a banner ad below. onCreate puts a
 * SettingsFragment in the container. When a preference names a fragment, onPreferenceStartFragment
 * builds that fragment and swaps it in on the back stack. The banner is paused and resumed with
 * the activity.
 */
package com.talbevo.x_myname_free.setting;

import app.settings.SettingsFragment;

import ads.AdBannerFactory;

import banner.AdBanner;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import app.util.BaseActivity;

public class SettingActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    public AdBanner bannerAd;

    /**
     * Builds the fragment class named by the preference through the fragment factory, hands it the
     * preference's extras and the calling screen as its target, then replaces the container.
     * Returning true tells the preference library that the navigation is handled.
     */
    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle args = pref.getExtras();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layout_container, fragment);
        // Add to the back stack without a name
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.header_settings);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // The root screen is added without the back-stack step used in onPreferenceStartFragment.
        transaction.replace(R.id.layout_container, new SettingsFragment());
         // commit only schedules the transaction; it runs later on the main thread, not at this
         // line.
         transaction.commit();

        AdBannerFactory bannerFactory = App.adLoader;
        // App.adLoader supplies the banner for the ad_banner view; the pause and resume hooks
        // check it for null.
        bannerAd = bannerFactory.createBanner(findViewById(R.id.ad_banner), this, null);
    }

    @Override
    public final void onPause() {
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
