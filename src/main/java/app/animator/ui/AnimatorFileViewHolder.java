/*
 * Binds one row of the saved-animation list and turns a tap into a launch of the editor. The row
 * and its add button share one listener, so both take the same path. The row position picks the
 * AnimatorFile from the selecting activity's animatorList.families, and that file's name goes into
 * the intent.
 */
package app.animator.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;
import com.talbevo.x_myname_free.animator.AnimatorSelectActivity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for a saved animation file. Tapping the row or its add button opens the editor for that file.
 */
public final class AnimatorFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FontAdapter adapter;
    public final CheckBox checkBox;

    public AnimatorFileViewHolder(FontAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // The add button is a local variable; once its listener is wired, the holder keeps no
        // reference to it.
        ImageView addButton = (ImageView) view.findViewById(R.id.addButton);
        view.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The catalog must be the selecting activity or null. Any other type fails the cast, and
        // null makes the click do nothing.
        AnimatorSelectActivity animatorSelectActivity = (AnimatorSelectActivity) this.adapter.catalog;
        if (animatorSelectActivity != null) {
            // The position is read at tap time, so it indexes the list as it stands then.
            int adapterPosition = getAdapterPosition();
            Intent intent = new Intent(animatorSelectActivity, AnimatorCreateActivity.class);
            // Only the file name is passed to the editor, under the "file" extra, and the result
            // comes back through createLauncher.
            intent.putExtra("file", ((AnimatorFile) animatorSelectActivity.animatorList.families.get(adapterPosition)).file.getName());
            animatorSelectActivity.createLauncher.launch(intent);
        }
    }
}
