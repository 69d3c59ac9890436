/*
 * Stores the picked language and restarts the home screen. owner.target must be a MainActivity, or
 * the cast throws ClassCastException.
 */
package app.menu;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.talbevo.x_myname_free.MainActivity;

import java.io.OutputStream;

import app.glitter.OptionClickListener;

/**
 * The language menu: the chosen item id (0 device default, else an index into
 * MainActivity.languageCodes) becomes the one byte of lang.dat, and the home screen starts again
 * to apply it.
 */
public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final OptionClickListener owner;

    public MenuItemClickListener(OptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = (MainActivity) owner.target;
        try (OutputStream os = activity.openFileOutput("lang.dat", Context.MODE_PRIVATE)) {
            // write(int) keeps only the low 8 bits, so item ids must stay within 0..255.
            os.write(item.getItemId());
        } catch (Exception e) {
            // A failed write is only logged; the restart below still runs, with the old setting.
            Log.e("MenuItemClickListener", "lang.dat not written", e);
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("reload", true);
        activity.startActivity(intent);
        // finish removes the old instance, so only the restarted screen remains.
        activity.finish();
        return true;
    }
}
