package selection;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.animator.ui.AnimatorConfig;
import app.animator.ui.AnimatorFile;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.AnimatorSelectActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's result on the animation list: mode "delete" deletes the file and drops its row, mode
 * "save" adds the new user file's row ("usr" + time sorts last).
 */
public final class SelectResultCallback implements ActivityResultCallback<ActivityResult> {
    public final AnimatorSelectActivity activity;

    public SelectResultCallback(AnimatorSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK) return;
        File file = new File(AnimatorConfig.directory(), data.getStringExtra("file"));
        ArrayList families = activity.animatorList.families;
        if ("delete".equals(data.getStringExtra("mode"))) {
            file.delete();
            for (int i = 0; i < families.size(); i++) {
                if (((AnimatorFile) families.get(i)).file.getName().equals(file.getName())) {
                    families.remove(i);
                    activity.adapter.notifyItemRemoved(i);
                    // The tick follows its row; deleting the ticked file ticks and stores the first.
                    if (activity.adapter.selectedIndex > i) {
                        activity.adapter.selectedIndex--;
                    } else if (activity.adapter.selectedIndex == i && !families.isEmpty()) {
                        activity.adapter.selectedIndex = 0;
                        App.settings.putString(((AnimatorFile) families.get(0)).file.getName(), R.string.font_changed);
                        activity.adapter.notifyItemChanged(0);
                    }
                    return;
                }
            }
        } else {
            AnimatorFile row = new AnimatorFile();
            row.file = file;
            AnimatorConfig config = new AnimatorConfig();
            config.load(file.getName());
            row.name = config.name;
            families.add(row);
            activity.adapter.notifyItemInserted(families.size() - 1);
        }
    }
}
