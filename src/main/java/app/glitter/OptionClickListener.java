/*
 * Dispatches clicks from several screens through one class: picking a preset in the main screen's
 * slot dialog, opening a language menu, selecting an entry in a font list, and choosing an image
 * source on the image screen. target and extra are stored as Object and cast inside each branch,
 * so the kind decides what they must hold. Branches that start from a dialog dismiss it first and
 * then launch the next screen or dialog. The language branch passes this listener to
 * MenuItemClickListener, so the menu choice is handled with the same target.
 */
package app.glitter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.MainActivity;
import com.talbevo.x_myname_free.PreviewActivity;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.image.ImageSelectActivity;
import com.talbevo.x_myname_free.theme.ThemeSelectActivity;

import recorder.ActionDialogClickListener;
import androidx.appcompat.app.AlertDialog;
import app.animator.ui.FontAdapter;
import app.animator.ui.FontCatalog;
import app.animator.ui.AnimatorFile;
import app.animator.ui.AnimatorFileViewHolder;
import app.listener.NoOpListener;
import app.menu.MenuItemClickListener;
import androidx.appcompat.widget.PopupMenu;
import render.ImageRendererFactory;
import app.settings.SettingsStore;
import picker.ThemeDialogFactory;
import colorview.ThemeGeneratorView;
import image.picker.ColorSelectListener;

/**
 * One listener class serves several clicks. kind picks the branch and fixes what target and extra
 * must be: 0 is MainActivity and AlertDialog, 1 is MainActivity and TextView, 2 is FontAdapter and
 * AnimatorFileViewHolder, and any other value is ImageSelectActivity and AlertDialog. A wrong pairing
 * fails with ClassCastException on the click, not at construction.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public OptionClickListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // Close the dialog and preview the preset stored in the button's tag
                AlertDialog dialog = (AlertDialog) extra;
                dialog.dismiss();
                // The preset name is the clicked view's tag, which must be a String or the cast
                // throws; a null tag is passed on as a null extra.
                String presetName = (String) v.getTag();
                Context ctx = (MainActivity) target;
                Intent intent = new Intent(ctx, PreviewActivity.class);
                intent.putExtra("preset", presetName);
                ctx.startActivity(intent);
                return;
            }

            case 1: {
                // Popup menu anchored on the text view
                MainActivity ctx = (MainActivity) target;
                PopupMenu popupMenu = new PopupMenu(ctx, (TextView) extra);
                Menu menu = popupMenu.getMenu();
                // Item id 0 with order 0 puts the device-default entry at the top.
                menu.add(0, 0, 0, ctx.getString(R.string.device_default));
                final int totalLanguages = 31;
                // Adds ids 30 down to 1 with order 31 - i, so id 30 gets order 1 and id 1 gets
                // order 30. The language names therefore appear in reverse index order after the
                // default entry, and languageNames must reach index 30; its index 0 is never
                // shown.
                for (int i = totalLanguages - 1; i > 0; i--)
                    menu.add(0, i, totalLanguages - i, MainActivity.languageNames[i]);
                popupMenu.show();
                // Setting the listener after show still works because no menu item can be picked
                // before this click handler returns.
                popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
                return;
            }

            case 2: {
                // Move the selection to the clicked animation file and save its file name
                FontAdapter adapter = (FontAdapter) target;
                // The old position is read before it is overwritten so that both rows can be
                // redrawn. If the already selected row is tapped again, both calls refresh that
                // one row.
                int oldChecked = adapter.selectedIndex;
                AnimatorFileViewHolder holder = (AnimatorFileViewHolder) extra;
                adapter.selectedIndex = holder.getPosition();
                adapter.notifyItemChanged(oldChecked);
                adapter.notifyItemChanged(adapter.selectedIndex);
                SettingsStore settings = App.settings;
                FontCatalog catalog = (FontCatalog) adapter.source;
                // Only the file's name is stored, not its directory. selectedIndex must be a valid
                // index into families, or get throws.
                String file = ((AnimatorFile) catalog.families.get(adapter.selectedIndex)).file.getName();
                settings.putString(file, R.string.font_changed);
                return;
            }

            default: {
                // Tag 0 opens the document picker, 7 the color dialog, any other tag the theme list
                ImageSelectActivity ctx = (ImageSelectActivity) target;
                AlertDialog dialog = (AlertDialog) extra;
                dialog.dismiss();
                // Tags must be numeric strings; anything else throws NumberFormatException, and by
                // then the dialog has already been dismissed.
                int tag = Integer.parseInt((String) v.getTag());
                if (tag == 0) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // The persistable grant flag allows the returned URI's permission to be kept
                    // across restarts through takePersistableUriPermission.
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    ctx.pickPictureLauncher.launch(intent);
                } else if (tag == 7) {
                    ThemeDialogFactory factory = ThemeDialogFactory.with(ctx);
                    AlertDialog.Builder builder = (AlertDialog.Builder) factory.builder;
                    builder.setTitle("");
                    ((Integer[]) factory.initialColors)[0] = Color.YELLOW;
                    ThemeGeneratorView themeView = (ThemeGeneratorView) factory.pickerView;
                    themeView.setDensity(12);
                    themeView.setRenderer(ImageRendererFactory.getRenderer(2));
                    String okTitle = ctx.getString(R.string.button_ok);
                    ColorSelectListener listener = new ColorSelectListener(ctx);
                    // OK is routed through an ActionDialogClickListener of kind 1, which holds the
                    // factory and a ColorSelectListener for this activity.
                    ActionDialogClickListener okListener = new ActionDialogClickListener(factory, 1, listener);
                    builder.setPositiveButton(okTitle, okListener);
                    String cancelTitle = ctx.getString(R.string.button_cancel);
                    NoOpListener cancelListener = new NoOpListener(2);
                    builder.setNegativeButton(cancelTitle, cancelListener);
                    AlertDialog pickerDialog = factory.build();
                    pickerDialog.show();
                } else {
                    // Every other tag is passed on as the theme type, together with the glitter
                    // image key.
                    Intent intent = new Intent(ctx, ThemeSelectActivity.class);
                    intent.putExtra("key", ctx.getString(R.string.key_image_glitter));
                    intent.putExtra("type", tag);
                    ctx.pickThemeLauncher.launch(intent);
                }
            }
        }
    }
}
