/*
 * Holds the process-wide settings store and ad loader, and seeds stored preferences and bundled
 * assets on the first run. The constructor publishes the instance in a static field. onCreate
 * builds a SettingsStore whose three SettingsMaps pair preference key resource ids with the static
 * AtomicBoolean, AtomicInteger and StringBuilder holders in SettingsStore, then creates the ad
 * factory. loadSettings must run after onCreate, since it uses both statics: it registers the
 * store as a change listener, copies stored values into the holders and bumps a launch counter.
 * Only when that counter becomes 1 does it write every holder back as a default and copy animator,
 * font and color-theme assets into private directories, saving the copied file names in place of
 * those defaults.
 */
package com.talbevo.x_myname_free;

import app.settings.SettingsMap;
import app.settings.SettingsStore;

import ads.AdBannerFactory;

import data.ImageSource;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import core.ActivityTracker;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppUtils;
import app.util.BitmapUtils;

/**
 * App.instance is set in the constructor, so static code can reach the application context as soon
 * as the process has created this object, before onCreate runs.
 */
public class App extends Application {

	/**
	 * Null until onCreate runs; loadSettings reads it without a check, so it must not be called
	 * earlier.
	 */
	public static SettingsStore settings;
	public static App instance;
	/**
	 * Built in onCreate with the application context; MainActivity takes that context from here to
	 * start ad initialization.
	 */
	public static AdBannerFactory adLoader;

	public App() {
		App.instance = this;
	}

	@Override
	public final void onCreate() {
		// Registered before any activity is created, so the tracker receives lifecycle calls for
		// every activity of the process.
		this.registerActivityLifecycleCallbacks(new ActivityTracker());
		super.onCreate();
		{
			// Keys and holders are paired by these tables alone, one map per value type. The
			// resource names do not match the holder names: app_settings_sound_enabled drives
			// replayOnTap and key_setting_cache drives tiltEnabled. Renaming a holder or moving a
			// key to another map changes which value a preference controls.
			final SettingsStore settings = App.settings = new SettingsStore();
			final SettingsMap sm = new SettingsMap();
			sm.put(R.string.app_settings_auto_start, SettingsStore.autoPlay);
			sm.put(R.string.app_settings_sound_enabled, SettingsStore.replayOnTap);
			sm.put(R.string.app_settings_vibrate_enabled, SettingsStore.changeFont);
			sm.put(R.string.app_settings_hide_navigation, SettingsStore.changeName);
			sm.put(R.string.key_setting_dark_mode, SettingsStore.replayOnFling);
			sm.put(R.string.key_setting_notify, SettingsStore.randomSize);
			sm.put(R.string.key_setting_wifionly, SettingsStore.backgroundEnabled);
			sm.put(R.string.key_setting_cache, SettingsStore.tiltEnabled);
			sm.put(R.string.key_emboss_mode, SettingsStore.embossMode);
			sm.put(R.string.key_emboss_effect, SettingsStore.embossEffect);
			sm.put(R.string.app_settings_log, SettingsStore.particleEnabled);
			sm.put(R.string.app_settings_track, SettingsStore.additiveBlend);
			sm.put(R.string.app_settings_auto_save, SettingsStore.textEnabled);
			settings.boolMap = sm;
		}
		{
			final SettingsMap sm = new SettingsMap();
			// key_setting_refresh stores the launch counter that loadSettings uses to tell a first
			// run from later ones, so it must stay an int key.
			sm.put(R.string.key_setting_refresh, SettingsStore.launchCount);
			sm.put(R.string.app_settings_color, SettingsStore.colorValue);
			sm.put(R.string.pref_key_fontsize, SettingsStore.fontSize);
			sm.put(R.string.key_glow_radius, SettingsStore.glowRadius);
			sm.put(R.string.app_settings_opacity, SettingsStore.animationSpeed);
			sm.put(R.string.app_settings_margin, SettingsStore.particleSize);
			sm.put(R.string.app_settings_padding, SettingsStore.tiltSmoothing);
			sm.put(R.string.key_setting_limit, SettingsStore.particleCount);
			sm.put(R.string.key_setting_timeout, SettingsStore.autoPlayInterval);
			sm.put(R.string.key_soft_border_bigger, SettingsStore.borderWidth);
			sm.put(R.string.key_setting_batch, SettingsStore.twinkleStep);
			sm.put(R.string.app_settings_delay, SettingsStore.delayMillis);
			sm.put(R.string.app_settings_spacing, SettingsStore.tiltAmount);
			sm.put(R.string.app_settings_startup, SettingsStore.tiltTwinkle);
			sm.put(R.string.app_settings_layout, SettingsStore.textCopies);
			settings.intMap = sm;
		}
		{
			final SettingsMap sm = new SettingsMap();
			// String settings; their holders are StringBuilders that loadSettings edits in place,
			// so every reference to them sees the updated text.
			sm.put(R.string.wallpaper_set_success_tips, SettingsStore.backgroundImage);
			sm.put(R.string.pref_key_text, SettingsStore.nameText);
			sm.put(R.string.app_settings_header, SettingsStore.fontList);
			sm.put(R.string.key_bump_map, SettingsStore.textureImage);
			sm.put(R.string.general, SettingsStore.particleTheme);
			sm.put(R.string.font_changed, SettingsStore.animationFile);
			sm.put(R.string.demo_key_refresh_text, SettingsStore.imageRefreshStamp);
			sm.put(R.string.demo_key_particle, SettingsStore.particleShape);
			sm.put(R.string.special, SettingsStore.glowTheme);
			settings.stringMap = sm;
		}
		{
			final Context context = this.getApplicationContext();
			// The factory keeps the application context rather than an activity, so the context it
			// hands to MainActivity lives as long as the process.
			final AdBannerFactory factory = new AdBannerFactory(0);
			factory.context = context;
			factory.enabled = true;
			App.adLoader = factory;
		}
	}

	/**
	 * Each holder's current value serves as the default for its own key, so keys never written
	 * leave the holder as SettingsStore set it. Every call also increments and saves the launch
	 * counter, so a second call in one process counts as another launch.
	 */
	public static void loadSettings() {
		final SettingsStore settings = App.settings;
		final AtomicBoolean autoPlay = SettingsStore.autoPlay;
		final AtomicBoolean replayOnTap = SettingsStore.replayOnTap;
		final AtomicBoolean changeFont = SettingsStore.changeFont;
		final AtomicBoolean changeName = SettingsStore.changeName;
		final AtomicBoolean replayOnFling = SettingsStore.replayOnFling;
		final AtomicBoolean randomSize = SettingsStore.randomSize;
		final AtomicBoolean backgroundEnabled = SettingsStore.backgroundEnabled;
		final AtomicBoolean tiltEnabled = SettingsStore.tiltEnabled;
		final AtomicBoolean embossMode = SettingsStore.embossMode;
		final AtomicBoolean embossEffect = SettingsStore.embossEffect;
		final AtomicBoolean particleEnabled = SettingsStore.particleEnabled;
		final AtomicBoolean additiveBlend = SettingsStore.additiveBlend;
		final AtomicBoolean textEnabled = SettingsStore.textEnabled;
		final AtomicInteger launchCount = SettingsStore.launchCount;
		final AtomicInteger color = SettingsStore.colorValue;
		final AtomicInteger fontSize = SettingsStore.fontSize;
		final AtomicInteger glowRadius = SettingsStore.glowRadius;
		final AtomicInteger animationSpeed = SettingsStore.animationSpeed;
		final AtomicInteger particleSize = SettingsStore.particleSize;
		final AtomicInteger tiltSmoothing = SettingsStore.tiltSmoothing;
		final AtomicInteger particleCount = SettingsStore.particleCount;
		final AtomicInteger autoPlayInterval = SettingsStore.autoPlayInterval;
		final AtomicInteger borderWidth = SettingsStore.borderWidth;
		final AtomicInteger twinkleStep = SettingsStore.twinkleStep;
		final AtomicInteger delay = SettingsStore.delayMillis;
		final AtomicInteger tiltAmount = SettingsStore.tiltAmount;
		final AtomicInteger tiltTwinkle = SettingsStore.tiltTwinkle;
		final AtomicInteger textCopies = SettingsStore.textCopies;
		final StringBuilder backgroundImage = SettingsStore.backgroundImage;
		final StringBuilder nameText = SettingsStore.nameText;
		final StringBuilder fontList = SettingsStore.fontList;
		final StringBuilder textureImage = SettingsStore.textureImage;
		final StringBuilder particleTheme = SettingsStore.particleTheme;
		final StringBuilder animationFile = SettingsStore.animationFile;
		final StringBuilder imageRefreshStamp = SettingsStore.imageRefreshStamp;
		final StringBuilder particleShape = SettingsStore.particleShape;
		final StringBuilder glowTheme = SettingsStore.glowTheme;
		// Setup preference
		{
			final Context context = App.instance.getApplicationContext();
			// The store is registered on the same preferences file that the reads below use, so
			// edits made through that file reach it.
			final SharedPreferences pref = context.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
			pref.registerOnSharedPreferenceChangeListener(settings);
		}
		final Context context = App.instance.getApplicationContext();
		final SharedPreferences pref = context.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
		// The stored launch count is read first. If the key is absent, the holder
		// keeps its current value. A count of zero skips every read below.
		launchCount.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_refresh), launchCount.get()));
		if (launchCount.get() != 0) {
			// Each string key is read with the buffer's text as its default. The buffer is then
			// cleared and refilled rather than replaced, so code holding these shared
			// StringBuilder objects sees the new text.
			String val = null;
			val = pref.getString(AppUtils.getStringById(R.string.wallpaper_set_success_tips), backgroundImage.toString());
			backgroundImage.setLength(0);
			backgroundImage.append(val);
			// Each getter must match the type the key was stored with; a key saved as another type
			// makes SharedPreferences throw ClassCastException, which stops the load at that key.
			autoPlay.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_auto_start), autoPlay.get()));
			val = pref.getString(AppUtils.getStringById(R.string.pref_key_text), nameText.toString());
			nameText.setLength(0);
			nameText.append(val);
			val = pref.getString(AppUtils.getStringById(R.string.app_settings_header), fontList.toString());
			fontList.setLength(0);
			fontList.append(val);
			val = pref.getString(AppUtils.getStringById(R.string.key_bump_map), textureImage.toString());
			textureImage.setLength(0);
			textureImage.append(val);
			val = pref.getString(AppUtils.getStringById(R.string.general), particleTheme.toString());
			particleTheme.setLength(0);
			particleTheme.append(val);
			color.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_color), color.get()));
			replayOnTap.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_sound_enabled), replayOnTap.get()));
			changeFont.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_vibrate_enabled), changeFont.get()));
			fontSize.set(pref.getInt(AppUtils.getStringById(R.string.pref_key_fontsize), fontSize.get()));
			glowRadius.set(pref.getInt(AppUtils.getStringById(R.string.key_glow_radius), glowRadius.get()));
			animationSpeed.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_opacity), animationSpeed.get()));
			changeName.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_hide_navigation), changeName.get()));
			particleSize.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_margin), particleSize.get()));
			tiltSmoothing.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_padding), tiltSmoothing.get()));
			replayOnFling.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_dark_mode), replayOnFling.get()));
			val = pref.getString(AppUtils.getStringById(R.string.font_changed), animationFile.toString());
			animationFile.setLength(0);
			animationFile.append(val);
			particleCount.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_limit), particleCount.get()));
			randomSize.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_notify), randomSize.get()));
			backgroundEnabled.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_wifionly), backgroundEnabled.get()));
			tiltEnabled.set(pref.getBoolean(AppUtils.getStringById(R.string.key_setting_cache), tiltEnabled.get()));
			embossMode.set(pref.getBoolean(AppUtils.getStringById(R.string.key_emboss_mode), embossMode.get()));
			embossEffect.set(pref.getBoolean(AppUtils.getStringById(R.string.key_emboss_effect), embossEffect.get()));
			autoPlayInterval.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_timeout), autoPlayInterval.get()));
			particleEnabled.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_log), particleEnabled.get()));
			val = pref.getString(AppUtils.getStringById(R.string.demo_key_refresh_text), imageRefreshStamp.toString());
			imageRefreshStamp.setLength(0);
			imageRefreshStamp.append(val);
			additiveBlend.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_track), additiveBlend.get()));
			borderWidth.set(pref.getInt(AppUtils.getStringById(R.string.key_soft_border_bigger), borderWidth.get()));
			twinkleStep.set(pref.getInt(AppUtils.getStringById(R.string.key_setting_batch), twinkleStep.get()));
			textEnabled.set(pref.getBoolean(AppUtils.getStringById(R.string.app_settings_auto_save), textEnabled.get()));
			val = pref.getString(AppUtils.getStringById(R.string.demo_key_particle), particleShape.toString());
			particleShape.setLength(0);
			particleShape.append(val);
			delay.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_delay), delay.get()));
			tiltAmount.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_spacing), tiltAmount.get()));
			val = pref.getString(AppUtils.getStringById(R.string.special), glowTheme.toString());
			glowTheme.setLength(0);
			glowTheme.append(val);
			tiltTwinkle.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_startup), tiltTwinkle.get()));
			textCopies.set(pref.getInt(AppUtils.getStringById(R.string.app_settings_layout), textCopies.get()));
		}
		// Setup default value
		if (launchCount.addAndGet(1) != 1) {
			// Only a counter of 0 before the increment gives 1 here, and that case also skipped
			// every read above. Any other run, for example a stored 4 becoming 5, saves just the
			// new count and returns with the loaded values untouched.
			settings.putInt(R.string.key_setting_refresh, launchCount.get());
			return;
		}
		// First run: every holder's value is written back so that later runs find each key.
		// putString takes the value first and the key id second, the reverse of putInt and
		// putBoolean.
		settings.putInt(R.string.key_setting_refresh, launchCount.get());
		settings.putString(backgroundImage.toString(), R.string.wallpaper_set_success_tips);
		settings.putBoolean(R.string.app_settings_auto_start, autoPlay.get());
		settings.putString(nameText.toString(), R.string.pref_key_text);
		settings.putString(fontList.toString(), R.string.app_settings_header);
		settings.putString(textureImage.toString(), R.string.key_bump_map);
		settings.putString(particleTheme.toString(), R.string.general);
		settings.putInt(R.string.app_settings_color, color.get());
		settings.putBoolean(R.string.app_settings_sound_enabled, replayOnTap.get());
		settings.putBoolean(R.string.app_settings_vibrate_enabled, changeFont.get());
		settings.putInt(R.string.pref_key_fontsize, fontSize.get());
		settings.putInt(R.string.key_glow_radius, glowRadius.get());
		settings.putInt(R.string.app_settings_opacity, animationSpeed.get());
		settings.putBoolean(R.string.app_settings_hide_navigation, changeName.get());
		settings.putInt(R.string.app_settings_margin, particleSize.get());
		settings.putInt(R.string.app_settings_padding, tiltSmoothing.get());
		settings.putBoolean(R.string.key_setting_dark_mode, replayOnFling.get());
		settings.putString(animationFile.toString(), R.string.font_changed);
		settings.putInt(R.string.key_setting_limit, particleCount.get());
		settings.putBoolean(R.string.key_setting_notify, randomSize.get());
		settings.putBoolean(R.string.key_setting_wifionly, backgroundEnabled.get());
		settings.putBoolean(R.string.key_setting_cache, tiltEnabled.get());
		settings.putBoolean(R.string.key_emboss_mode, embossMode.get());
		settings.putBoolean(R.string.key_emboss_effect, embossEffect.get());
		settings.putInt(R.string.key_setting_timeout, autoPlayInterval.get());
		settings.putBoolean(R.string.app_settings_log, particleEnabled.get());
		settings.putString(imageRefreshStamp.toString(), R.string.demo_key_refresh_text);
		settings.putBoolean(R.string.app_settings_track, additiveBlend.get());
		settings.putInt(R.string.key_soft_border_bigger, borderWidth.get());
		settings.putInt(R.string.key_setting_batch, twinkleStep.get());
		settings.putBoolean(R.string.app_settings_auto_save, textEnabled.get());
		settings.putString(particleShape.toString(), R.string.demo_key_particle);
		settings.putInt(R.string.app_settings_delay, delay.get());
		settings.putInt(R.string.app_settings_spacing, tiltAmount.get());
		settings.putString(glowTheme.toString(), R.string.special);
		settings.putInt(R.string.app_settings_startup, tiltTwinkle.get());
		settings.putInt(R.string.app_settings_layout, textCopies.get());
		// Copy animator file to internal storage
		{
			final Context c = App.instance.getApplicationContext();
			// Arrays.sort compares character codes, so a10.json comes before a2.json; files[0],
			// the first name in that order, becomes the stored animation file. The folder must
			// hold at least one file, since files[0] is read after the loop.
			final String[] files = BitmapUtils.listAssets("animator");
			final File dir = c.getDir("animator", Context.MODE_PRIVATE);
			boolean success = true;
			Arrays.sort(files);
			for (final String file : files) {
				// The loop stops at the first failed copy; nothing is then stored, and the
				// animation key keeps the value written above.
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
			// Entries ending in .json are neither copied nor listed. The list is each copied name
			// followed by a comma, for example a.ttf,b.otf, with a trailing comma. It replaces the
			// font list only when every copy succeeded.
			final String[] files = BitmapUtils.listAssets("font");
			final File dir = c.getDir("font", Context.MODE_PRIVATE);
			boolean success = true;
			final StringBuilder fonts = new StringBuilder();
			Arrays.sort(files);
			for (final String file : files) {
				if (file.endsWith(".json")) {
					continue;
				}
				final File target = new File(dir, file);
				success = BitmapUtils.copyAssetToFile(target, "font/" + file);
				if (success == true) {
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
			// Lines are split on LF or CRLF, and blank lines and lines without '=' are skipped.
			// The text before the first '=' becomes the name, with underscores turned into spaces,
			// and the text after it up to any further '=' becomes the value. For example,
			// Light_Sky=abc is written as the two lines Light Sky and abc.
			final String[] colorCodes = codes.split("\\r?\\n");
			boolean success = true;
			// index counts files written and i counts lines, so skipped lines leave no gaps in the
			// file numbers.
			for (int index = 0, i = 0; i < colorCodes.length; i++) {
				if (colorCodes[i].isEmpty()) {
					continue;
				}
				if (colorCodes[i].contains("=") == false) {
					continue;
				}
				final String[] parts = colorCodes[i].split("=");
				final StringBuilder colorCode = new StringBuilder(parts[0].replaceAll("_", " "));
				colorCode.append("\n");
				colorCode.append(parts[1]);
				final File dir = App.instance.getApplicationContext().getDir("theme", Context.MODE_PRIVATE);
				// Files are numbered by entries written, not by line: app.theme.00, app.theme.01
				// and so on. %02d pads to two digits, so from 100 on the names have three. The digits
				// are ASCII in every locale, as in the stored name app.theme.00.
				success = BitmapUtils.writeTextFile(new File(dir, String.format(Locale.US, "app.theme.%02d", index)), colorCode.toString());
				// A failed write ends the loop without advancing index, and the two theme keys
				// then keep their earlier values.
				if (success) {
					index++;
				} else {
					break;
				}
			}
			if (success) {
				// Both the general and special keys point at app.theme.00, the first file written,
				// whichever line it came from.
				settings.putString("app.theme.00", R.string.general);
				settings.putString("app.theme.00", R.string.special);
			}
		}
		// Reached only on the first run, whether or not the copies above succeeded; later launches
		// return earlier and never copy or install again.
		ImageSource.installBundled(1);
		ImageSource.installBundled(2);
	}

}
