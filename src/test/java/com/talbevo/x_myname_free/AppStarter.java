/*
 * Launches the app under Robolectric the way a device launch does and reports what the first
 * screen shows. start picks the activity named by the activity property, or the manifest's
 * launcher intent when it is empty. It creates the manifest's content providers before anything
 * else, then runs the activity through setup and drains the main looper. Finally it prints the
 * visible texts through printTexts and draws the window's decor view into a PNG, written to the
 * directory given by the screens property or to target/screens.
 */
package com.talbevo.x_myname_free;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android does: the launcher activity of the manifest, or the activity named by
 * -Dactivity=..., through create/start/resume; prints the texts its screen shows and saves a PNG of its window under
 * target/screens/. Run it with: mvn test -Dtest=AppStarter -Drobolectric.graphicsMode=NATIVE [-Dactivity=...]
 * (native graphics draw the picture; Robolectric ships them for x86-64 Linux, not for Arm Linux, where the flag is left out)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // Android installs the manifest's content providers (Picasso's among them) before any activity starts.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            // Each provider class is loaded by its manifest name and created with its own
            // ProviderInfo, so it gets the same authority and meta-data as on a device.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the activity posted during startup, so the tree that is printed and drawn is
        // the settled one.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + type.getName() + ", title: " + activity.getTitle());
        printTexts(root);
        // A window that was never laid out reports a width or height of 0, which createBitmap
        // rejects, so each size is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens", "target/screens"), type.getSimpleName() + ".png");
        // Creates the screens directory on the first run; the result is ignored because the
        // directory may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree. Empty TextViews print
        // nothing, and children are visited depth first in index order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
