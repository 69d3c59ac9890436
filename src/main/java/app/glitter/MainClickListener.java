/*
 * Handles taps on the main screen's controls, with one MainActivity per listener and a kind fixed
 * at construction that selects the action. Kind 0 and any unknown kind open dialogs. Kinds 1 to 3
 * start this app's screens or the system live-wallpaper chooser, and kinds 4 to 6 hand a web link
 * or share text to other apps. Kind 0 passes its dialog on to an OptionClickListener, which then
 * handles the slot button taps.
 */
package app.glitter;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.GLWallpaperService;
import com.talbevo.x_myname_free.MainActivity;
import com.talbevo.x_myname_free.PreviewActivity;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.setting.SettingActivity;

import androidx.appcompat.app.AlertDialog;
import app.listener.DialogListener;
import app.util.AppUtils;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Set by the caller; any value outside 0 to 6 falls through to the default dialog.
     */
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_background, null);
                // Order matters: index j here becomes slot j + 1 in the labels below. The six ids
                // and the loop bound of 6 must stay in step, or findViewById returns null and
                // setText throws.
                int[] presetButtonIds = {
                        R.id.background_glitters, R.id.background_starlight, R.id.background_earth,
                        R.id.background_hearts, R.id.background_stealth, R.id.background_sparkle
                };
                // Label each button with the slot text and its number, starting at 1
                Button[] buttons = new Button[6];
                for (int j = 0; j < 6; j++) {
                    buttons[j] = dialogView.findViewById(presetButtonIds[j]);
                    buttons[j].setText(activity.getString(R.string.font_slot) + " " + (j + 1));
                }
                String title = activity.getString(R.string.select_font);
                String cancelLabel = activity.getString(R.string.button_cancel);
                // The dialog is built before the listener because the listener needs it in order
                // to dismiss it when a slot is tapped.
                AlertDialog dialog = AppUtils.showAlertDialog(activity, title, dialogView, null, cancelLabel, null, null);
                // One listener is shared by all six buttons; kind 0 makes it dismiss this dialog
                // and open a preview for the tapped button's tag.
                OptionClickListener listener = new OptionClickListener(activity, 0, dialog);
                for (Button btn : buttons) {
                    btn.setOnClickListener(listener);
                }
                break;
            }
            case 1: {
                activity.startActivity(new Intent(activity, SettingActivity.class));
                // The ad call runs after startActivity, so the settings screen is already being
                // launched when it runs.
                App.adLoader.showAd(activity);
                break;
            }
            case 2: {
                Intent intent = new Intent(activity, PreviewActivity.class);
                // PreviewClickListener kind 1 sets the same videoMode extra, so both paths reach
                // PreviewActivity with the same flag.
                intent.putExtra("videoMode", true);
                activity.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // The component pairs GLWallpaperService's Java package name with its canonical
                // class name so the system chooser opens on that wallpaper service.
                String pkg = GLWallpaperService.class.getPackage().getName();
                String cls = GLWallpaperService.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                activity.startActivity(intent);
                App.adLoader.showAd(activity);
                break;
            }
            case 4: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy"));
                activity.startActivity(intent);
                break;
            }
            case 5: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/app"));
                activity.startActivity(intent);
                break;
            }
            case 6: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getStoreUrl());
                // The user picks the receiving app in a chooser; it gets the app name as the
                // subject and the store URL as the text.
                activity.startActivity(Intent.createChooser(intent, ""));
                break;
            }
            default: {
                String message = activity.getString(R.string.try_new_feature);
                String okLabel = activity.getString(R.string.button_ok);
                String cancelLabel = activity.getString(R.string.button_cancel);
                // Any unknown kind lands here: a message dialog with OK and Cancel, whose buttons
                // go to a DialogListener built with kind 2 and this listener.
                DialogListener buttonListener = new DialogListener(2, this);
                AppUtils.showPlainDialog(activity, null, message, okLabel, cancelLabel, null, buttonListener);
                break;
            }
        }
    }
}
