package callbacks;

import android.view.View;

import com.talbevo.x_myname_free.theme.ThemeCreateActivity;

import palette.ColorReceiver;

/**
 * Receives the colour confirmed in the colour-wheel dialog. Kind 6: append it to the theme being
 * built on ThemeCreateActivity and hide the empty text.
 */
public final class ThemeColorReceiver implements ColorReceiver {
    public final int kind;
    public final Object target;

    public ThemeColorReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void applyColor(int color) {
        if (kind == 6) {
            ThemeCreateActivity activity = (ThemeCreateActivity) target;
            activity.themeAdapter.items.add(color);
            activity.themeAdapter.notifyItemInserted(activity.themeAdapter.items.size() - 1);
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
