package handlers;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talbevo.x_myname_free.theme.ThemeSelectActivity;

/**
 * Result of the theme creation screen (kind 4): a saved theme is a new file in the theme folder,
 * so the list is read again.
 */
public final class ResultHandler implements ActivityResultCallback {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        if (kind == 4 && ((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
            ThemeSelectActivity activity = (ThemeSelectActivity) target;
            activity.themeAdapter.themeList.load();
            activity.themeAdapter.notifyDataSetChanged();
        }
    }
}
