/*
 * Start screen that applies a saved language, animates the logo, wires the menu controls, starts
 * the mobile ads SDK and then loads settings on a worker thread. The language is chosen by the
 * first byte of the private file lang.dat, an index into the two parallel arrays below. Buttons
 * and links share MainClickListener and are told apart by the number passed with the activity. The
 * ad banner in adView, when set, follows the activity's pause and resume.
 */
package com.talbevo.x_myname_free;

import tasks.LoadSettingsTask;

import ads.AdBannerFactory;

import banner.AdBanner;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.G8;
import com.google.android.gms.internal.ads.f8;
import com.google.android.gms.internal.ads.ib;
import com.google.android.gms.internal.ads.zm;

import e1.I0_2;
import e1.J0_2;
import e1.K0_2;
import e1.s_2;

import androidx.appcompat.app.AppCompatActivity;

import i1.j_2;

import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

import app.glitter.OptionClickListener;
import app.glitter.MainClickListener;

import listener.AdListener;

import app.util.AppUtils;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Index 0 is empty and means the device language; the other indexes are the values stored in
	 * lang.dat. zh-rCN and zh-rTW are resource qualifier forms that onCreate turns into a language
	 * and a country.
	 */
	public static final String[] languageCodes = new String[] {
		"",
		"ar",
		"bn",
		"cs",
		"de",
		"el",
		"es",
		"fa",
		"fr",
		"hi",
		"in",
		"it",
		"ja",
		"km",
		"ko",
		"ms",
		"my",
		"ne",
		"nl",
		"pa",
		"pl",
		"pt",
		"ro",
		"ru",
		"th",
		"tr",
		"uk",
		"vi",
		"zh-rCN",
		"zh-rTW",
		"en"
	};
	
	/**
	 * Display names in the same order as languageCodes, so index i names the code at index i; both
	 * arrays must keep the same length and order.
	 */
	public static final String[] languageNames = new String[] {
		"",
		"عربي",
		"বাংলা",
		"čeština",
		"Deutsch",
		"Ελληνικά",
		"Español",
		"فارسی",
		"français",
		"हिंदी",
		"bahasa Indonesia",
		"Italiano",
		"日本",
		"ខ្មែរ",
		"한국인",
		"Melayu",
		"မြန်မာ",
		"नेपाली",
		"Nederlands",
		"ਪੰਜਾਬੀ",
		"Polskie",
		"português",
		"Română",
		"русский",
		"ไทย",
		"Türk",
		"український",
		"Tiếng Việt",
		"中文简体",
		"中文繁體",
		"English"
	};

	public boolean reload;
	public AdBanner adView;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		// Check reload flag
		{
			final Bundle bundle = this.getIntent().getExtras();
			// Stays false when the intent carries no extras or no reload entry.
			this.reload = false;
			if (bundle != null) {
				this.reload = bundle.getBoolean("reload", false);
			}
		}
		// Read saved language
		{
			// -1 means no saved choice. read returns the first byte, 0 to 255, or -1 for an empty
			// file. A missing file throws, and the null stream then makes close throw too, which
			// the empty catch absorbs.
			int language = -1;
			{
				InputStream is = null;
				try {
					is = this.openFileInput("lang.dat");
					language = is.read();
				} catch (Exception e) {
					language = -1;
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
			if (language >= 0) {
				final String code;
				// The stored byte must be below languageCodes.length. For example, byte 29 gives
				// zh-rTW, which becomes a Locale with language zh and country TW.
				if (language > 0) {
					code = languageCodes[language];
				} else {
					final Locale locale = Locale.getDefault();
					code = locale.getLanguage();
				}
				final Random random = AppUtils.random;
				Locale locale = new Locale(code);
				if ("zh-rTW".equals(code)) {
					locale = new Locale("zh", "tw");
				} else if ("zh-rCN".equals(code)) {
					locale = new Locale("zh", "cn");
				}
				final Resources resources = this.getResources();
				final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
				final Configuration configuration = resources.getConfiguration();
				// Changes the resources used by later lookups in this activity; views already
				// inflated by setContentView keep the text they had.
				configuration.locale = locale;
				resources.updateConfiguration(configuration, displayMetrics);
			}
		}
		final View logo = (ImageView) this.findViewById(R.id.logo);
		// Fades from transparent to opaque over one second and back, forever; the same animation
		// and logo are handed to LoadSettingsTask.
		final AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
		alpha.setDuration(1000L);
		alpha.setStartOffset(20L);
		alpha.setRepeatMode(Animation.REVERSE);
		alpha.setRepeatCount(Animation.INFINITE);
		logo.startAnimation(alpha);
		{
			final TextView tv = (TextView) this.findViewById(R.id.app_name);
			final AssetManager am = this.getAssets();
			tv.setTypeface(Typeface.createFromAsset(am, "font/Sewstain.otf"));
		}
		{
			final Button button = (Button) this.findViewById(R.id.start_trial);
			// Text set here, after the locale change, takes the chosen language.
			button.setText(R.string.action_start_trial);
			button.setOnClickListener(new MainClickListener(this, 0));
		}
		{
			final Button button = (Button) this.findViewById(R.id.start_n_text);
			button.setText(R.string.homepage_n_text);
			button.setOnClickListener(new MainClickListener(this, 1));
		}
		{
			final Button button = (Button) this.findViewById(R.id.start_wallpaper);
			button.setText(R.string.action_start_wallpaper);
			button.setOnClickListener(new MainClickListener(this, 2));
		}
		{
			final Button button = (Button) this.findViewById(R.id.start_keyboard);
			button.setText(R.string.action_start_keyboard);
			button.setOnClickListener(new MainClickListener(this, 3));
		}
		{
			final TextView tv = (TextView) this.findViewById(R.id.start_beautiful);
			// The translated string goes into the HTML unescaped, so a < or & in it is read as
			// markup.
			tv.setText(Html.fromHtml("<u>" + this.getString(R.string.start_beautiful) + "</u>"));
			tv.setOnClickListener(new MainClickListener(this, 4));
		}
		{
			final TextView tv = (TextView) this.findViewById(R.id.start_advanced);
			tv.setText(Html.fromHtml("<u>" + this.getString(R.string.start_advanced) + "</u>"));
			tv.setOnClickListener(new MainClickListener(this, 5));
		}
		{
			final TextView tv = (TextView) this.findViewById(R.id.start_monthly);
			tv.setText(Html.fromHtml("<u>" + this.getString(R.string.start_monthly) + "</u>"));
			tv.setOnClickListener(new OptionClickListener(this, 1, tv));
		}
		{
			((ImageView) this.findViewById(R.id.mnu_facebook)).setOnClickListener(new MainClickListener(this, 6));
			((ImageView) this.findViewById(R.id.mnu_google_plus)).setOnClickListener(new MainClickListener(this, 7));
		}
		// Initialize the mobile ads SDK, notifying the loader once it is ready
		final AdBannerFactory adLoader = App.adLoader;
		// Taken from the factory that App.onCreate built; this field holds the application
		// context.
		final Context context = (Context) adLoader.context;
		final AdListener listener = new AdListener(adLoader);
		final K0_2 manager = K0_2.e();
		initAds: {
			// Under the lock there are three outcomes. With c set, the listener is only queued and
			// setup is skipped. With d set, d() runs and the loader is told at once. Otherwise c
			// is set and the listener queued before the lock is released, so a later call takes
			// the first branch and only this one runs the setup below.
			synchronized (manager.a) {
				if (manager.c) {
					manager.b.add(listener);
					break initAds;
				}
				if (manager.d) {
					manager.d();
					Log.i("GOOGLE_AD", "GOOGLE_AD Init completed!");
					adLoader.onInitialized();
					break initAds;
				}
				manager.c = true;
				manager.b.add(listener);
			}
			if (context == null) {
				throw new IllegalArgumentException("Context cannot be null.");
			}
			synchronized (manager.e) {
				try {
					manager.c(context);
					manager.f.m2(new zm(1, manager));
					manager.f.R(new ib());
				} catch (RemoteException e) {
					j_2.j("MobileAdsSettingManager initialization failed", e);
				}
				f8.a(context);
				// Setup runs on executor a with J0_2 mode 0, on executor b with mode 1, or inline
				// on this main thread through manager.b(), depending on these flags.
				if ((Boolean) G8.a.p() && (Boolean) s_2.d.c.a(f8.rb)) {
					j_2.d("Initializing on bg thread");
					i1.c_2.a.execute(new J0_2(manager, 0));
				} else if ((Boolean) G8.b.p() && (Boolean) s_2.d.c.a(f8.rb)) {
					i1.c_2.b.execute(new J0_2(manager, 1));
				} else {
					j_2.d("Initializing on calling thread");
					manager.b();
				}
				new I0_2(context);
				new I0_2(context);
				new I0_2(context);
			}
		}
		Log.i("GOOGLE_AD", ">>>>>>> APP ID  : ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		Log.i("GOOGLE_AD", ">>>>>>> BANNER  : ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		Log.i("GOOGLE_AD", ">>>>>>> FULLPAGE: ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Loading runs on a new thread so that onCreate returns without waiting; the task receives
		// this activity, the logo and its animation.
		final LoadSettingsTask loadTask = new LoadSettingsTask(this, logo, alpha, 13, false);
		final Thread loadThread = new Thread(loadTask);
		loadThread.start();
	}

	@Override
	public final void onPause() {
		// adView is null until it is assigned elsewhere. The banner is paused before super.onPause
		// and resumed after super.onResume.
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}
}
