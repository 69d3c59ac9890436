/*
 * Runs the font select screen and the font catalogue screen under Robolectric, with the font
 * folder emptied before each test. Picture previews never reach the network: setUp swaps Picasso's
 * static instance for one whose downloader always throws, and tearDown clears it again. Downloads
 * go to a local HTTPS server built by serve, which sets the default SSL socket factory and
 * hostname verifier of HttpsURLConnection; tearDown restores both and stops the server. Work done
 * off the main thread is awaited with waitFor, which polls a condition while advancing the main
 * looper.
 */
package com.talbevo.x_myname_free.font;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import app.animator.ui.FontCatalog;
import app.fontpicker.FontFamilyInfo;
import com.talbevo.x_myname_free.R;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.*;

import java.io.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.net.ssl.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** The font screens, driven through the activities; fonts come from a local HTTPS server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FontScreensTest {
    /**
     * Body served for every .ttf request; the download test compares the saved file with it byte
     * for byte.
     */
    static final byte[] FONT = "font bytes served by the test".getBytes();
    /**
     * Picasso's private static singleton field, opened by reflection in setUp and cleared in
     * tearDown.
     */
    Field singleton;
    Picasso offline;
    HttpsServer server;
    /**
     * The defaults are read when the test object is built, before serve changes them, so tearDown
     * can put them back.
     */
    SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * The app's private "font" folder, where downloaded fonts are saved and which the select
     * screen lists.
     */
    File fontDir = RuntimeEnvironment.getApplication().getDir("font", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // Previews never leave the machine: every picture load fails as if the host were unreachable.
        offline = new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
            // Every load fails with an IOException, so each preview ends in its error path.
            public okhttp3.Response load(okhttp3.Request request) throws IOException { throw new IOException("offline"); }
            public void shutdown() {}
        }).build();
        singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Setting the static field makes this instance the one Picasso hands out instead of
        // building its own.
        singleton.set(null, offline);
        // Starting with an empty folder keeps font files from one test out of the next.
        for (File f : fontDir.listFiles()) f.delete();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the singleton lets the next test install a fresh instance once this one is shut
        // down.
        singleton.set(null, null);
        offline.shutdown();
        // server is set only by tests that call serve.
        if (server != null) server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(oldVerifier);
    }

    /** Serves FONT for *.ttf and 404 for anything else over HTTPS on 127.0.0.1; returns an http:// base URL. */
    String serve() throws Exception {
        // The keystore goes into a fresh temporary folder so each run makes its own key pair.
        File ks = new File(Files.createTempDirectory("fonts").toFile(), "k.p12");
        char[] pw = "secret".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-alias", "local", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2").inheritIO().start();
        // A non-zero exit from keytool fails the test here rather than at the TLS handshake.
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { store.load(in, pw); }
        // The same store provides the server's key and the client's trust, so the self-signed
        // certificate is trusted by its own store.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 lets the system pick a free port, read back in the returned URL.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().endsWith(".ttf");
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? FONT.length : -1);
            if (ok) ex.getResponseBody().write(FONT);
            ex.close();
        });
        server.start();
        // Connections opened through HttpsURLConnection after this trust the local certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of a 10 ms sleep plus 100 ms of looper time, about six seconds of real
        // time, so background threads can finish and post their results.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    static View row(RecyclerView list, int position) {
        // Idling first runs pending adapter updates and layouts, so the view holder for the
        // position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The variant rows' list of catalogue row `family`. */
    static RecyclerView variants(FontDownloadActivity a, int family) {
        return row(a.recyclerView, family).findViewById(R.id.font_variant_list);
    }

    static List<String> families(FontDownloadActivity a) {
        List<String> names = new ArrayList<>();
        for (Object f : a.fontData.families) names.add(((FontFamilyInfo) f).family);
        return names;
    }

    @Test
    public void selectStoresTickedFontsAndDeletesUnticked() throws Exception {
        // One .ttf and one .otf file with characters beyond letters in their names, to check both
        // extensions and how names are shown.
        Files.write(new File(fontDir, "Bbb.Bold.ttf").toPath(), FONT);
        Files.write(new File(fontDir, "Aaa [1].otf").toPath(), FONT);
        FontSelectActivity a = Robolectric.buildActivity(FontSelectActivity.class).setup().get();
        CheckBox first = row(a.recyclerView, 0).findViewById(R.id.font_file_check);
        CheckBox second = row(a.recyclerView, 1).findViewById(R.id.font_file_check);
        // Rows are listed with the name first in order and the extension dropped.
        assertEquals("Aaa [1]", first.getText().toString());
        assertEquals("Bbb.Bold", second.getText().toString());
        assertNotSame(Typeface.DEFAULT_BOLD, first.getTypeface());

        first.performClick();
        second.performClick();
        // Ticking a row adds its file name, extension included, to the stored comma list.
        assertTrue(stored(a).containsAll(Arrays.asList("Aaa [1].otf", "Bbb.Bold.ttf")));
        View delete = row(a.recyclerView, 1).findViewById(R.id.font_file_delete);
        // The delete button stays disabled while its font is ticked and is enabled once it is
        // unticked.
        assertFalse(delete.isEnabled());
        second.performClick();
        assertTrue(stored(a).contains("Aaa [1].otf"));
        assertFalse(stored(a).contains("Bbb.Bold.ttf"));
        assertTrue(delete.isEnabled());

        // Deleting removes both the file and its row.
        delete.performClick();
        assertFalse(new File(fontDir, "Bbb.Bold.ttf").exists());
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
    }

    /** The font names stored under the key the wallpaper's renderer reads. */
    static List<String> stored(FontSelectActivity a) {
        String key = a.getString(R.string.app_settings_header);
        // With nothing stored the split gives a list holding one empty string.
        return Arrays.asList(a.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).getString(key, "").split(","));
    }

    @Test
    public void menuOpensCatalogueWhichExpandsFamiliesAndNamesFailedPreviews() throws Exception {
        FontSelectActivity select = Robolectric.buildActivity(FontSelectActivity.class).setup().get();
        shadowOf(select).clickMenuItem(R.id.new_menu);
        Intent started = shadowOf(select).getNextStartedActivity();
        FontDownloadActivity a = Robolectric.buildActivity(FontDownloadActivity.class, started).setup().get();
        // The catalogue opens already filtered, showing four families.
        assertEquals(Arrays.asList("Abril Fatface", "Cinzel Decorative", "Lobster", "ZCOOL KuaiLe"), families(a));

        RecyclerView cinzel = variants(a, 1);
        // A folded family shows only one variant row.
        assertEquals(1, cinzel.getAdapter().getItemCount());
        View variant = row(cinzel, 0);
        TextView name = variant.findViewById(R.id.font_name);
        assertEquals("Cinzel Decorative 400", name.getText().toString());
        View preview = variant.findViewById(R.id.font_preview);
        // The preview fails because Picasso is offline, and the variant then shows its name text.
        waitFor(() -> preview.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, name.getVisibility());

        // Tapping the name unfolds the family into all three of its variants, the last being
        // weight 900.
        name.performClick();
        cinzel = variants(a, 1);
        assertEquals(3, cinzel.getAdapter().getItemCount());
        assertEquals("Cinzel Decorative 900", ((TextView) row(cinzel, 2).findViewById(R.id.font_name)).getText().toString());
        // A family of one variant cannot expand, and tapping it folds the open one.
        ((TextView) row(variants(a, 2), 0).findViewById(R.id.font_name)).performClick();
        assertEquals(1, variants(a, 1).getAdapter().getItemCount());
        assertEquals(1, variants(a, 2).getAdapter().getItemCount());
    }

    @Test
    public void filterDialogKeepsMatchingFamilies() throws Exception {
        FontDownloadActivity a = Robolectric.buildActivity(FontDownloadActivity.class).setup().get();
        ((TextView) row(variants(a, 1), 0).findViewById(R.id.font_name)).performClick();
        shadowOf(a).clickMenuItem(R.id.font_filter_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker category = dialog.findViewById(R.id.picker_category);
        NumberPicker language = dialog.findViewById(R.id.picker_language);
        // The category picker opens on the category of the current filter.
        assertEquals("Display", category.getDisplayedValues()[category.getValue()]);
        category.setValue(0); // All Categories
        language.setValue(3); // Cyrillic
        // android.R.id.button1 is the dialog's positive button, which applies the filter.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new list is the families that pass the filter.
        assertEquals(Arrays.asList("Lobster", "PT Sans", "Playfair Display SC", "Pacifico"), families(a));
        assertEquals(4, a.recyclerView.getAdapter().getItemCount());
        // The family expanded before does not leave its index expanded in the new list.
        assertEquals(1, variants(a, 1).getAdapter().getItemCount());
    }

    @Test
    public void downloadShowsProgressThenLandsInFontFolder() throws Exception {
        String base = serve();
        FontDownloadActivity a = Robolectric.buildActivity(FontDownloadActivity.class).setup().get();
        FontFamilyInfo lobster = (FontFamilyInfo) a.fontData.families.get(2);
        // Points the first Lobster variant at the local server, so the download gets FONT.
        lobster.urls.set(0, base + "lobster.ttf");
        View variant = row(variants(a, 2), 0);
        variant.findViewById(R.id.font_download).performClick();
        View progress = variant.findViewById(R.id.font_progress);
        // While downloading, progress shows in place of the download button.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, variant.findViewById(R.id.font_download).getVisibility());
        // The download runs off the main thread; the variant's availability turning true marks the
        // end.
        waitFor(() -> (Boolean) lobster.availability.get(0));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, row(variants(a, 2), 0).findViewById(R.id.font_done).getVisibility());
        // The saved file is named with the same buildFileName rule the catalogue uses.
        File file = new File(fontDir, FontCatalog.buildFileName("Lobster", "400", base + "lobster.ttf"));
        assertArrayEquals(FONT, Files.readAllBytes(file.toPath()));

        FontSelectActivity select = Robolectric.buildActivity(FontSelectActivity.class).setup().get();
        // The select screen lists the new file by its family and weight.
        assertEquals("Lobster-400", ((TextView) row(select.recyclerView, 0).findViewById(R.id.font_file_check)).getText().toString());
    }

    @Test
    public void downloadAnsweredWithoutOkWritesNothingAndOffersItAgain() throws Exception {
        String base = serve();
        FontDownloadActivity a = Robolectric.buildActivity(FontDownloadActivity.class).setup().get();
        FontFamilyInfo abril = (FontFamilyInfo) a.fontData.families.get(0);
        // The server answers 404 for any path not ending in .ttf.
        abril.urls.set(0, base + "gone.woff");
        View variant = row(variants(a, 0), 0);
        View progress = variant.findViewById(R.id.font_progress);
        variant.findViewById(R.id.font_download).performClick();
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        // A failed download leaves the variant unavailable, shows the download button again and
        // saves no file.
        assertFalse((Boolean) abril.availability.get(0));
        assertEquals(View.VISIBLE, row(variants(a, 0), 0).findViewById(R.id.font_download).getVisibility());
        assertEquals(0, fontDir.listFiles().length);
    }
}
