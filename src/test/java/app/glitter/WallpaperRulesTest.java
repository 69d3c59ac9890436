/*
 * Each test pins one rule with concrete values instead of drawing anything. Tests that need stored
 * files reset the launch count and call loadSettings first, so the first-start path installs the
 * defaults and the bundled files before the rule is checked.
 */
package app.glitter;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import app.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Properties;

import animation.KeyframeValue;
import animation.KeyframeEvaluator;
import app.util.AppUtils;
import app.util.BitmapUtils;
import particle.ParticleSystem;

/** The rules the scene rests on: keyframe text, particle.txt, theme colours, presets, tilt easing. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRulesTest {

    @Test
    public void keyframeTextIsRandomRelativeOrAbsolute() {
        // Evaluates between two parsed values by fraction; the kind passed as the second
        // constructor argument differs per value.
        KeyframeEvaluator evaluator = new KeyframeEvaluator();
        KeyframeValue start = new KeyframeValue("0.2", 0), relative = new KeyframeValue("+0.3", 1), random = new KeyframeValue("*", 2);
        assertEquals(0.2f, ((KeyframeValue) evaluator.evaluate(0f, start, relative)).offset, 1e-6);
        // A relative value adds to the start: 0.2 + 0.3 ends at 0.5, so halfway is 0.2 + 0.5 × 0.3
        // = 0.35.
        assertEquals(0.35f, ((KeyframeValue) evaluator.evaluate(0.5f, start, relative)).offset, 1e-6);
        assertEquals(0.5f, ((KeyframeValue) evaluator.evaluate(1f, start, relative)).offset, 1e-6);
        float first = ((KeyframeValue) evaluator.evaluate(1f, relative, random)).offset;
        // The random target falls in [0.1, 0.9).
        assertTrue(first >= 0.1f && first < 0.9f);
        // The random target is picked once per segment, not on every frame.
        assertEquals(first, ((KeyframeValue) evaluator.evaluate(1f, relative, random)).offset, 0f);
        // Kind 3 with a signed number gives type 'R' and delta -0.1.
        assertEquals('R', new KeyframeValue("-0.1", 3).type);
        assertEquals(-0.1f, new KeyframeValue("-0.1", 3).delta, 0f);
        try {
            // Text that is not a number throws NumberFormatException rather than yielding a
            // default.
            new KeyframeValue("left", 4);
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void everyParticleShapeIsComplete() throws Exception {
        // Launch count 0 makes loadSettings take its first-start path, so the bundled files are in
        // place before anything is read.
        SettingsStore.launchCount.set(0);
        App.loadSettings();
        Properties properties = new Properties();
        properties.load(new StringReader(BitmapUtils.readAssetText("particle/particle.txt")));
        // total is the shape count; shapes are numbered 0 to total - 1 in the keys.
        int total = Integer.parseInt(properties.getProperty("total"));
        Context context = RuntimeEnvironment.getApplication();
        for (int shape = 0; shape < total; shape++) {
            String[] bitmaps = properties.getProperty("pt." + shape + ".bmp").split(",");
            // Each bitmap needs a weight and a size entry; extra entries are allowed, fewer fail.
            assertTrue(properties.getProperty("pt." + shape + ".weight").split(",").length >= bitmaps.length);
            assertTrue(properties.getProperty("pt." + shape + ".size").split(",").length >= bitmaps.length);
            // getIdentifier returns 0 for a missing name, and getString then throws, so each shape
            // needs a pt_<n> string.
            assertNotNull(context.getString(context.getResources().getIdentifier("pt_" + shape, "string", context.getPackageName())));
            for (String name : bitmaps) {
                Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open("particle/" + name));
                // Legacy decoding has no hasAlpha(), but keeps size and pixels: a clear corner, a solid centre.
                assertTrue(name, bitmap.getWidth() == 64 && bitmap.getHeight() == 64
                        && Color.alpha(bitmap.getPixel(0, 0)) == 0 && Color.alpha(bitmap.getPixel(32, 32)) > 0);
            }
            // The shape's theme must resolve and parse; a throw here fails the test.
            AppUtils.parseHexInts(ParticleSystem.themeColor(properties.getProperty("pt." + shape + ".theme")));
        }
    }

    @Test
    public void themeColoursComeFromTheSecondLineOfTheThemeFile() {
        SettingsStore.launchCount.set(0);
        // loadSettings also copies the default themes, so the list loaded below has more than the
        // file written here.
        App.loadSettings();
        File dir = RuntimeEnvironment.getApplication().getDir("theme", Context.MODE_PRIVATE);
        BitmapUtils.writeTextFile(new File(dir, "app.theme.99"), "Two Reds\nffff0000,ff800000\n");
        // Only the second line is returned; the first, "Two Reds", is the title.
        assertEquals("ffff0000,ff800000", ParticleSystem.themeColor("app.theme.99"));
        // A missing theme reads as null, which the colour parser turns into white.
        assertNull(ParticleSystem.themeColor("app.theme.missing"));
        // The null colour text parses to two white values (-1 is 0xFFFFFFFF).
        assertArrayEquals(new int[] {-1, -1}, AppUtils.parseHexInts(ParticleSystem.themeColor("app.theme.missing")));
        // Lists the theme files; the assertions pin app.theme.00 first and the file written here
        // last.
        ParticleSystem themes = new ParticleSystem(0);
        themes.load();
        assertEquals("app.theme.00", themes.items.get(0).name);
        assertEquals("Two Reds", themes.items.get(themes.items.size() - 1).title);
    }

    @Test
    public void blankTextGivesAnEmptyBitmap() {
        SettingsStore.launchCount.set(0);
        App.loadSettings();
        // Legacy graphics measure no ink in any text, as a device does in blank text.
        Bitmap glow = TextBitmaps.renderGlowText("  ", Typeface.DEFAULT);
        // No measured ink gives a 1 × 1 bitmap rather than a zero size or an exception.
        assertEquals(1, glow.getWidth());
        assertEquals(1, glow.getHeight());
        assertEquals(1, TextBitmaps.renderPlainText(" ").getWidth());
    }

    @Test
    public void textFileIsDecodedWholeAcrossItsReads() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long.txt");
        // Past 4 KB a two-byte character straddles the first read's end.
        Files.write(file.toPath(), ("a" + "é".repeat(3000)).getBytes());
        // Both sides decode with the default charset, so the file text must match the whole
        // decode, with no replacement characters at the read boundary.
        assertEquals(new String(Files.readAllBytes(file.toPath())), BitmapUtils.readFileText(file));
    }

    @Test
    public void everyPresetSetsEveryKeyUnderOneType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> types = new HashMap<>();
        // Checks every preset file in the assets folder.
        for (String preset : context.getAssets().list("preset")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(context.getAssets().open("preset/" + preset), null);
            int count = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Depth 2 tags are the entries under the root; the tag name is the value's type
                // and the name attribute its key.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String old = types.put(parser.getAttributeValue(null, "name"), parser.getName());
                    // A key seen in an earlier preset must keep the same type here.
                    assertTrue(preset, old == null || old.equals(parser.getName()));
                    count++;
                }
            }
            // Every preset sets exactly 34 keys.
            assertEquals(preset, 34, count);
        }
        assertEquals("string", types.get(context.getString(R.string.demo_key_particle)));
        assertEquals("boolean", types.get(context.getString(R.string.key_setting_cache)));
    }

    @Test
    public void offsetEasesTowardTheTiltTarget() {
        // The direct executor makes scheduled work run at once, and the fields set by hand stand
        // in for a surface.
        SceneRenderer renderer = new SceneRenderer(RuntimeEnvironment.getApplication(), Runnable::run);
        renderer.smoothing = 4;
        renderer.tiltAmount = 0.1f;
        renderer.surfaceWidth = 1000;
        renderer.surfaceHeight = 500;
        renderer.aspectRatio = 2f;
        // Landscape (1000 × 500) with pitch π/2: the target is tiltAmount × aspectRatio = 0.1 × 2
        // = 0.2.
        renderer.setTilt(new float[] {0f, (float) (Math.PI / 2), 0f});
        assertEquals(0.2f, renderer.targetOffsetX, 1e-6);
        // Each run moves a quarter (smoothing 4) of the remaining gap: 0 + 0.2 / 4 = 0.05.
        renderer.run();
        assertEquals(0.05f, renderer.offsetX, 1e-6);
        renderer.run();
        // Second step: 0.05 + (0.2 - 0.05) / 4 = 0.0875.
        assertEquals(0.0875f, renderer.offsetX, 1e-6);
        // Portrait: roll moves x, pitch moves y scaled by the aspect ratio.
        renderer.surfaceWidth = 500;
        renderer.surfaceHeight = 1000;
        renderer.setTilt(new float[] {0f, 0f, (float) (-Math.PI / 2)});
        // Roll -π/2 gives x 0.1, tiltAmount unscaled; pitch 0 leaves y at 0.
        assertEquals(0.1f, renderer.targetOffsetX, 1e-6);
        assertEquals(0f, renderer.targetOffsetY, 1e-6);
    }
}
