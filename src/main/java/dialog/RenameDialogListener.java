package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.util.BitmapUtils;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;
import com.talbevo.x_myname_free.theme.ThemeCreateActivity;

import java.io.File;

/**
 * Positive button of a name dialog; the same listener is also set on the negative button, so
 * which is checked. Kind 0: save the theme being built on ThemeCreateActivity. Kind 1: save the
 * edited animation as a new user file and return it to the list (mode "save").
 */
public final class RenameDialogListener implements DialogInterface.OnClickListener {
    public final Object activity;
    public final EditText editText;
    public final int kind;

    public RenameDialogListener(Object activity, EditText editText, int kind) {
        this.activity = activity;
        this.editText = editText;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        String name = editText.getText().toString();
        switch (kind) {
            case 0:
                // Same format as the theme files App.loadSettings writes: "Name\nc1,c2,...".
                ThemeCreateActivity create = (ThemeCreateActivity) activity;
                StringBuilder text = new StringBuilder(name).append("\n");
                for (int i = 0; i < create.themeAdapter.items.size(); i++) {
                    text.append(i == 0 ? "" : ",").append(String.format("%08x", create.themeAdapter.items.get(i)));
                }
                File dir = create.getDir("theme", Context.MODE_PRIVATE);
                BitmapUtils.writeTextFile(new File(dir, "usr.theme." + System.currentTimeMillis()), text.toString());
                create.setResult(Activity.RESULT_OK);
                create.finish();
                return;
            case 1:
                AnimatorCreateActivity editor = (AnimatorCreateActivity) activity;
                Intent saved = new Intent().putExtra("mode", "save");
                editor.setResult(Activity.RESULT_OK, saved.putExtra("file", editor.model.save(name)));
                editor.finish();
                return;
        }
    }
}
