package com.talbevo.x_myname_free;

import app.settings.SettingsMap;
import app.settings.SettingsStore;

import ads.AdBannerFactory;

import data.Analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import core.ActivityTracker;
import core.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppUtils;
import app.util.BitmapUtils;

/**
 * Holds the settings store and the ad loader in static fields. These are filled in onCreate and
 * read from other classes, so nothing may read them before onCreate has run.
 */
public class App extends Application {

	public static SettingsStore settings;
	public static App instance;
	public static AdBannerFactory adLoader;

	/**
	 * Set in the constructor, earlier than onCreate, so static callers such as loadSettings can
	 * reach the application context as soon as the process exists.
	 */
	public App() {
		App.instance = this;
	}

	@Override
	public final void onCreate() {
		final int[] values = Config.values;
		// Registered before super.onCreate so the tracker sees every activity created afterwards.
		this.registerActivityLifecycleCallbacks(new ActivityTracker());
		super.onCreate();
		{
			// Each map below ties a preference key's string resource id to the shared holder it
			// fills. The three maps split keys by stored type (boolean, int, string), so a key
			// must go in the map of its own type.
			final SettingsStore settings = App.settings = new SettingsStore();
			final SettingsMap sm = new SettingsMap();
			sm.put(R.string.app_settings_auto_start, SettingsStore.autoStartFlag);
			sm.put(R.string.app_settings_sound_enabled, SettingsStore.soundEnabled);
			sm.put(R.string.app_settings_vibrate_enabled, SettingsStore.vibrateEnabled);
			sm.put(R.string.app_settings_hide_navigation, SettingsStore.hideNavFlag);
			sm.put(R.string.key_setting_dark_mode, SettingsStore.darkModeFlag);
			sm.put(R.string.key_setting_notify, SettingsStore.notifyFlag);
			sm.put(R.string.key_setting_wifionly, SettingsStore.wifiOnlyFlag);
			sm.put(R.string.key_setting_cache, SettingsStore.cacheFlag);
			sm.put(R.string.key_emboss_mode, SettingsStore.pinFlag);
			sm.put(R.string.key_emboss_effect, SettingsStore.lockFlag);
			sm.put(R.string.app_settings_log, SettingsStore.logFlag);
			sm.put(R.string.app_settings_track, SettingsStore.trackFlag);
			sm.put(R.string.app_settings_auto_save, SettingsStore.autoSaveFlag);
			settings.boolMap = sm;
		}
		{
			final SettingsMap sm = new SettingsMap();
			sm.put(R.string.key_setting_refresh, SettingsStore.refreshCount);
			sm.put(R.string.app_settings_color, SettingsStore.colorValue);
			sm.put(R.string.pref_key_fontsize, SettingsStore.fontSize);
			sm.put(R.string.key_glow_radius, SettingsStore.volumeLevel);
			sm.put(R.string.app_settings_opacity, SettingsStore.opacityValue);
			sm.put(R.string.app_settings_margin, SettingsStore.marginValue);
			sm.put(R.string.app_settings_padding, SettingsStore.paddingValue);
			sm.put(R.string.key_setting_limit, SettingsStore.limitValue);
			sm.put(R.string.key_setting_timeout, SettingsStore.timeoutValue);
			sm.put(R.string.key_soft_border_bigger, SettingsStore.retryCount);
			sm.put(R.string.key_setting_batch, SettingsStore.batchSize);
			sm.put(R.string.app_settings_delay, SettingsStore.delayMillis);
			sm.put(R.string.app_settings_spacing, SettingsStore.sizeLimit);
			sm.put(R.string.app_settings_startup, SettingsStore.startupMode);
			sm.put(R.string.app_settings_layout, SettingsStore.layoutMode);
			settings.intMap = sm;
		}
		{
			final SettingsMap sm = new SettingsMap();
			sm.put(R.string.wallpaper_set_success_tips, SettingsStore.titleText);
			sm.put(R.string.pref_key_text, SettingsStore.footerText);
			sm.put(R.string.app_settings_header, SettingsStore.headerText);
			sm.put(R.string.key_bump_map, SettingsStore.prefixText);
			sm.put(R.string.general, SettingsStore.labelText);
			sm.put(R.string.font_changed, SettingsStore.suffixText);
			sm.put(R.string.demo_key_refresh_text, SettingsStore.urlText);
			sm.put(R.string.demo_key_particle, SettingsStore.keyPrefixText);
			sm.put(R.string.special, SettingsStore.tokenText);
			settings.stringMap = sm;
		}
		{
			final Context context = this.getApplicationContext();
			// Holds the application context, not an activity, so the static loader can outlive any
			// screen.
			final AdBannerFactory factory = new AdBannerFactory(0);
			factory.context = context;
			factory.enabled = true;
			App.adLoader = factory;
		}
	}

	/**
	 * Loads saved values into the shared SettingsStore holders. On the first launch only, it also
	 * writes every default and copies the bundled assets. App.settings and App.instance are read
	 * here, so App.onCreate must have run first.
	 */
	public static void loadSettings() {
		final SettingsStore settings = App.settings;
		final AtomicBoolean autoStartFlag = SettingsStore.autoStartFlag;
		final AtomicBoolean soundEnabled = SettingsStore.soundEnabled;
		final AtomicBoolean vibrateEnabled = SettingsStore.vibrateEnabled;
		final AtomicBoolean hideNavigationBar = SettingsStore.hideNavFlag;
		final AtomicBoolean darkModeFlag = SettingsStore.darkModeFlag;
		final AtomicBoolean notifyFlag = SettingsStore.notifyFlag;
		final AtomicBoolean wifiOnlyFlag = SettingsStore.wifiOnlyFlag;
		final AtomicBoolean cacheFlag = SettingsStore.cacheFlag;
		final AtomicBoolean pinFlag = SettingsStore.pinFlag;
		final AtomicBoolean lockFlag = SettingsStore.lockFlag;
		final AtomicBoolean logFlag = SettingsStore.logFlag;
		final AtomicBoolean trackFlag = SettingsStore.trackFlag;
		final AtomicBoolean autoSaveFlag = SettingsStore.autoSaveFlag;
		final AtomicInteger refreshCount = SettingsStore.refreshCount;
		final AtomicInteger color = SettingsStore.colorValue;
		final AtomicInteger fontSize = SettingsStore.fontSize;
		final AtomicInteger volume = SettingsStore.volumeLevel;
		final AtomicInteger opacity = SettingsStore.opacityValue;
		final AtomicInteger margin = SettingsStore.marginValue;
		final AtomicInteger padding = SettingsStore.paddingValue;
		final AtomicInteger limit = SettingsStore.limitValue;
		final AtomicInteger timeout = SettingsStore.timeoutValue;
		final AtomicInteger retryCount = SettingsStore.retryCount;
		final AtomicInteger batchSize = SettingsStore.batchSize;
		final AtomicInteger delay = SettingsStore.delayMillis;
		final AtomicInteger spacing = SettingsStore.sizeLimit;
		final AtomicInteger startupMode = SettingsStore.startupMode;
		final AtomicInteger layoutMode = SettingsStore.layoutMode;
		final StringBuilder titleText = SettingsStore.titleText;
		final StringBuilder footerText = SettingsStore.footerText;
		final StringBuilder headerText = SettingsStore.headerText;
		final StringBuilder prefixText = SettingsStore.prefixText;
		final StringBuilder labelText = SettingsStore.labelText;
		final StringBuilder suffixText = SettingsStore.suffixText;
		final StringBuilder urlText = SettingsStore.urlText;
		final StringBuilder keyPrefixText = SettingsStore.keyPrefixText;
		final StringBuilder tokenText = SettingsStore.tokenText;
		// Setup preference
		{
			// Each call registers the listener again on the same file. The static App.settings
			// field keeps the listener reachable.
			final Context context = App.instance.getApplicationContext();
			final SharedPreferences pref = context.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
			pref.registerOnSharedPreferenceChangeListener(settings);
		}
		final Context context = App.instance.getApplicationContext();
		// The file name must match the one above so that reads and the change listener act on the
		// same preferences.
		final SharedPreferences pref = context.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
		// The stored refresh count doubles as a launch counter. If the key is absent, the holder
		// keeps its current value. A count of zero skips every read below.
		refreshCount.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_refresh), refreshCount.get()));
		// Every read below falls back to its holder's current value, so a missing key leaves that
		// value in place.
		if (refreshCount.get() != 0) {
			String val = null;
			val = pref.getString(AppUtils.getStringById(R.string.wallpaper_set_success_tips), titleText.toString());
			// Text is copied into the existing builders instead of replacing them, so every
			// reference to a holder sees the new value.
			titleText.setLength(0);
			titleText.append(val);
			autoStartFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_auto_start), autoStartFlag.get()));
			val = pref.getString(AppUtils.getStringById(R.string.pref_key_text), footerText.toString());
			footerText.setLength(0);
			footerText.append(val);
			val = pref.getString(AppUtils.getStringById(R.string.app_settings_header), headerText.toString());
			headerText.setLength(0);
			headerText.append(val);
			val = pref.getString(AppUtils.getStringById(R.string.key_bump_map), prefixText.toString());
			prefixText.setLength(0);
			prefixText.append(val);
			val = pref.getString(AppUtils.getStringById(R.string.general), labelText.toString());
			labelText.setLength(0);
			labelText.append(val);
			color.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_color), color.get()));
			soundEnabled.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_sound_enabled), soundEnabled.get()));
			vibrateEnabled.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_vibrate_enabled), vibrateEnabled.get()));
			fontSize.set(pref.getInt(AppUtils.getStringById(R.string.pref_key_fontsize), fontSize.get()));
			volume.set(pref.getInt(AppUtils.getStringById(R.string.key_glow_radius), volume.get()));
			opacity.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_opacity), opacity.get()));
			hideNavigationBar.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_hide_navigation), hideNavigationBar.get()));
			margin.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_margin), margin.get()));
			padding.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_padding), padding.get()));
			darkModeFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_dark_mode), darkModeFlag.get()));
			val = pref.getString(AppUtils.getStringById(R.string.font_changed), suffixText.toString());
			suffixText.setLength(0);
			suffixText.append(val);
			limit.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_limit), limit.get()));
			notifyFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_notify), notifyFlag.get()));
			wifiOnlyFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_wifionly), wifiOnlyFlag.get()));
			cacheFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_cache), cacheFlag.get()));
			pinFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.key_emboss_mode), pinFlag.get()));
			lockFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.key_emboss_effect), lockFlag.get()));
			timeout.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_timeout), timeout.get()));
			logFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_log), logFlag.get()));
			val = pref.getString(AppUtils.getStringById(R.string.demo_key_refresh_text), urlText.toString());
			urlText.setLength(0);
			urlText.append(val);
			trackFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_track), trackFlag.get()));
			retryCount.set(pref.getInt(AppUtils.getStringById(R.string.key_soft_border_bigger), retryCount.get()));
			batchSize.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_batch), batchSize.get()));
			autoSaveFlag.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_auto_save), autoSaveFlag.get()));
			val = pref.getString(AppUtils.getStringById(R.string.demo_key_particle), keyPrefixText.toString());
			keyPrefixText.setLength(0);
			keyPrefixText.append(val);
			delay.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_delay), delay.get()));
			spacing.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_spacing), spacing.get()));
			val = pref.getString(AppUtils.getStringById(R.string.special), tokenText.toString());
			tokenText.setLength(0);
			tokenText.append(val);
			startupMode.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_startup), startupMode.get()));
			layoutMode.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_layout), layoutMode.get()));
		}
		// Setup default value
		if (refreshCount.addAndGet(1) != 1) {
			settings.putInt(R.string.key_setting_refresh, refreshCount.get());
			return;
		}
		// Reached only when the count went from 0 to 1; only then are all defaults written and the
		// assets below copied.
		settings.putInt(R.string.key_setting_refresh, refreshCount.get());
		// putString takes the value first and the key id second, the reverse order of putInt and
		// putBoolean.
		settings.putString(titleText.toString(), R.string.wallpaper_set_success_tips);
		settings.putBoolean(R.string.app_settings_auto_start, autoStartFlag.get());
		settings.putString(footerText.toString(), R.string.pref_key_text);
		settings.putString(headerText.toString(), R.string.app_settings_header);
		settings.putString(prefixText.toString(), R.string.key_bump_map);
		settings.putString(labelText.toString(), R.string.general);
		settings.putInt(R.string.app_settings_color, color.get());
		settings.putBoolean(R.string.app_settings_sound_enabled, soundEnabled.get());
		settings.putBoolean(R.string.app_settings_vibrate_enabled, vibrateEnabled.get());
		settings.putInt(R.string.pref_key_fontsize, fontSize.get());
		settings.putInt(R.string.key_glow_radius, volume.get());
		settings.putInt(R.string.app_settings_opacity, opacity.get());
		settings.putBoolean(R.string.app_settings_hide_navigation, hideNavigationBar.get());
		settings.putInt(R.string.app_settings_margin, margin.get());
		settings.putInt(R.string.app_settings_padding, padding.get());
		settings.putBoolean(R.string.key_setting_dark_mode, darkModeFlag.get());
		settings.putString(suffixText.toString(), R.string.font_changed);
		settings.putInt(R.string.key_setting_limit, limit.get());
		settings.putBoolean(R.string.key_setting_notify, notifyFlag.get());
		settings.putBoolean(R.string.key_setting_wifionly, wifiOnlyFlag.get());
		settings.putBoolean(R.string.key_setting_cache, cacheFlag.get());
		settings.putBoolean(R.string.key_emboss_mode, pinFlag.get());
		settings.putBoolean(R.string.key_emboss_effect, lockFlag.get());
		settings.putInt(R.string.key_setting_timeout, timeout.get());
		settings.putBoolean(R.string.app_settings_log, logFlag.get());
		settings.putString(urlText.toString(), R.string.demo_key_refresh_text);
		settings.putBoolean(R.string.app_settings_track, trackFlag.get());
		settings.putInt(R.string.key_soft_border_bigger, retryCount.get());
		settings.putInt(R.string.key_setting_batch, batchSize.get());
		settings.putBoolean(R.string.app_settings_auto_save, autoSaveFlag.get());
		settings.putString(keyPrefixText.toString(), R.string.demo_key_particle);
		settings.putInt(R.string.app_settings_delay, delay.get());
		settings.putInt(R.string.app_settings_spacing, spacing.get());
		settings.putString(tokenText.toString(), R.string.special);
		settings.putInt(R.string.app_settings_startup, startupMode.get());
		settings.putInt(R.string.app_settings_layout, layoutMode.get());
		// Copy animator file to internal storage
		{
			final Context c = App.instance.getApplicationContext();
			final String[] files = BitmapUtils.listAssets("animator");
			final File dir = c.getDir("animator", Context.MODE_PRIVATE);
			boolean success = true;
			// Sorting makes files[0] the same name on every device, and that name becomes the
			// animation setting. One failed copy stops the loop and leaves the value written
			// above.
			Arrays.sort(files);
			for (final String file : files) {
				success = BitmapUtils.copyAssetToFile(new File(dir, file), "animator/" + file);
				if (success == false) {
					break;
				}
			}
			if (success == true) {
				settings.putString(files[0], R.string.font_changed);
			}
		}
		// Copy all font to internal storage
		{
			final Context c = App.instance.getApplicationContext();
			final String[] files = BitmapUtils.listAssets("font");
			final File dir = c.getDir("font", Context.MODE_PRIVATE);
			boolean success = true;
			final StringBuilder fonts = new StringBuilder();
			Arrays.sort(files);
			for (final String file : files) {
				// Entries ending in .json are neither copied nor listed.
				if (file.endsWith(".json")) {
					continue;
				}
				final File target = new File(dir, file);
				success = BitmapUtils.copyAssetToFile(target, "font/" + file);
				if (success == true) {
					// Builds a list with a trailing comma, e.g. "a.otf,b.ttf,". It is stored under
					// the header key only if every copy succeeded.
					fonts.append(target.getName());
					fonts.append(",");
				} else {
					break;
				}
			}
			if (success == true) {
				settings.putString(fonts.toString(), R.string.app_settings_header);
			}
		}
		// Copy color list to internal storage
		{
			final String codes = BitmapUtils.readAssetText("theme/color.txt");
			// Accepts both \n and \r\n line endings.
			final String[] colorCodes = codes.split("\\r?\\n");
			boolean success = true;
			for (int index = 0, i = 0; i < colorCodes.length; i++) {
				if (colorCodes[i].isEmpty()) {
					continue;
				}
				// Lines without "=" are skipped and do not use up a file number.
				if (colorCodes[i].contains("=") == false) {
					continue;
				}
				// Only the first two parts are used, and underscores in the name become spaces.
				// Example: "Dark_Sea=X" is written as "Dark Sea\nX".
				final String[] parts = colorCodes[i].split("=");
				final StringBuilder colorCode = new StringBuilder(parts[0].replaceAll("_", " "));
				colorCode.append("\n");
				colorCode.append(parts[1]);
				final File dir = App.instance.getApplicationContext().getDir("theme", Context.MODE_PRIVATE);
				// Files are numbered by entries written, not by line: app.theme.00, app.theme.01
				// and so on. %02d pads to two digits, so from 100 on the names have three. The digits
				// are ASCII in every locale, as in the stored name app.theme.00.
				success = BitmapUtils.writeTextFile(new File(dir, String.format(Locale.US, "app.theme.%02d", index)), colorCode.toString());
				if (success) {
					index++;
				} else {
					break;
				}
			}
			if (success) {
				// After a complete write, both keys point at the first theme file.
				settings.putString("app.theme.00", R.string.general);
				settings.putString("app.theme.00", R.string.special);
			}
		}
		Analytics.record(1);
		Analytics.record(2);
	}

}
