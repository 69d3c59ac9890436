/*
 * Static helpers built on the application singleton App.instance, whose context supplies assets,
 * strings, the package name and display metrics, so each of those calls needs App.instance to be
 * set first. startNanos is fixed when the class loads, and elapsedSeconds measures from that
 * moment. The two dialog builders share one flow: they set only the parts that were given, build
 * the dialog, pin its window to the top with an entry animation, then show it.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.util.Random;

public abstract class AppUtils {
  /**
   * Read once in the static block at class load, and used as the zero point for elapsedSeconds.
   */
  public static final long startNanos;
  /**
   * One shared generator, created at class load.
   */
  public static final Random random;

  /**
   * Parses a comma list of hex ARGB values into colour ints. Each item goes through Long because
   * values of 80000000 hex or more overflow Integer.parseInt. The cast keeps the low 32 bits, so
   * ff000000 becomes -16777216. Null or empty input yields two opaque whites, and a bad item
   * throws NumberFormatException.
   */
  public static int[] parseHexInts(String hexColors) {
    String[] items;
    if (null == hexColors || hexColors.isEmpty()) {
      hexColors = "ffffffff,ffffffff";
    }
    items = hexColors.split(",");
    int[] res = new int[items.length];
    for (int i = 0; i < res.length; i++) {
      long argb = Long.parseLong(items[i], 16);
      res[i] = (int) argb;
    }
    return res;
  }

  public static float elapsedSeconds() {
    long cur = System.nanoTime();
    // Example: 2,500,000,000 ns since class load gives 2.5 seconds.
    return (cur - startNanos) / 1000000000f;
  }

  public static String getStoreUrl() {
    // The store page address is formed from the running package's name.
    return "https://play.google.com/store/apps/details?id=" + App.instance.getApplicationContext().getPackageName();
  }

  /**
   * Failures are ignored, so a missing asset just means no sound. The player releases itself when
   * the sound ends, or at once when it fails.
   */
  public static void playRecordSound() {
    MediaPlayer player = new MediaPlayer();
    player.setOnCompletionListener(MediaPlayer::release);
    try {
      Context context = App.instance.getApplicationContext();
      AssetManager manager = context.getAssets();
      AssetFileDescriptor afd = manager.openFd("sound/record.mp3");
      try {
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      } finally {
        // The descriptor is closed as soon as the data source is set, even if that call throws.
        afd.close();
      }
      player.prepare();
      player.start();
    } catch(Exception e) {
      player.release();
    }
  }

  /**
   * Builds and shows a dialog around a custom view. Both buttons share onClickListener, which
   * tells them apart by its which argument. Giving a cancel button also makes the dialog
   * non-cancelable, so back or an outside touch cannot dismiss it. The dialog is returned already
   * shown, so the caller can dismiss it later.
   */
  public static AlertDialog showAlertDialog(Activity context, String title, View contentView, String okButtonTitle, String cancelButtonTitle,
                                            Drawable icon, DialogInterface.OnClickListener onClickListener) {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != null && !title.isEmpty()) {
      builder.setTitle(title);
    }

    if (contentView != null) {
      builder.setView(contentView);
    }

    if (icon != null) {
      builder.setIcon(icon);
    }

    if (okButtonTitle != null && !okButtonTitle.isEmpty()) {
      builder.setPositiveButton(okButtonTitle, onClickListener);
    }

    if (cancelButtonTitle != null && !cancelButtonTitle.isEmpty()) {
      builder.setNegativeButton(cancelButtonTitle, onClickListener);
      builder.setCancelable(false);
    }

    AlertDialog dialog = builder.create();
    // The window is read after create(), and the attributes changed here take effect when the
    // dialog is shown.
    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.windowAnimations = R.style.DialogTopAnimation; // set the animation style
    lp.gravity = Gravity.TOP;
    dialogWindow.setAttributes(lp);

    dialog.show();
    return dialog;
  }

  /**
   * Same flow as showAlertDialog, with a text message in place of a view; the dialog is not
   * returned.
   */
  public static void showPlainDialog(Activity context, String title, String message, String okButtonTitle, String cancelButtonTitle,
                                     Drawable icon, DialogInterface.OnClickListener onClickListener) {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (title != null && !title.isEmpty()) {
      builder.setTitle(title);
    }

    if (message != null && !message.isEmpty()) {
      builder.setMessage(message);
    }

    if (icon != null) {
      builder.setIcon(icon);
    }

    if (okButtonTitle != null && !okButtonTitle.isEmpty()) {
      builder.setPositiveButton(okButtonTitle, onClickListener);
    }

    if (cancelButtonTitle != null && !cancelButtonTitle.isEmpty()) {
      builder.setNegativeButton(cancelButtonTitle, onClickListener);
      builder.setCancelable(false);
    }

    Dialog dialog = builder.create();
    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.windowAnimations = R.style.DialogTopAnimation; // set the animation style
    lp.gravity = Gravity.TOP;
    dialogWindow.setAttributes(lp);
    dialog.show();
  }

  public static String getStringById(int resId) {
    return App.instance.getApplicationContext().getString(resId);
  }

  public static Size getScreenSize() {
    // Width and height in pixels, taken from the application context's display metrics.
    return new Size(App.instance.getApplicationContext().getResources().getDisplayMetrics().widthPixels, App.instance.getApplicationContext().getResources().getDisplayMetrics().heightPixels);
  }

  static {
    startNanos = System.nanoTime();
    random = new Random();
  }
}
