/*
 * On click, sets the stored label to the vertical, horizontal or tune string and clears its
 * compound drawables. Kinds 0 and 1 pick the first two, any other value the last, and the clicked
 * view is not used.
 */
package app.animator.ui;

import android.view.View;
import android.widget.TextView;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

public final class SetTextClickListener implements View.OnClickListener {
    public final int kind;
    public final TextView label;

    public SetTextClickListener(TextView label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                label.setText(R.string.vertical);
                // Passing null for all four sides removes any icons around the text.
                label.setCompoundDrawables(null, null, null, null);
                return;
            case 1:
                label.setText(R.string.horizontal);
                label.setCompoundDrawables(null, null, null, null);
                return;
            default:
                label.setText(R.string.tune);
                label.setCompoundDrawables(null, null, null, null);
                return;
        }
    }
}
