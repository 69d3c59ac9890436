package callback;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import animation.SpriteAnimator;

import app.animator.ui.KeyframeSettings;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

import java.util.ArrayList;

/**
 * Puts the keyframe KeyframeAddActivity returns into the editor's model: in place of the edited one,
 * or added; the list stays in time order. Marks the editor unsaved and refreshes list and preview.
 */
public final class KeyframeResultCallback implements ActivityResultCallback<ActivityResult> {
    public final AnimatorCreateActivity activity;

    public KeyframeResultCallback(AnimatorCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;
        Bundle extras = result.getData().getExtras();
        KeyframeSettings k = new KeyframeSettings();
        k.time = extras.getInt("timeVal");
        k.scale = extras.getInt("scaleVal");
        k.x = (extras.getInt("xType") << 16) | extras.getInt("xVal");
        k.y = (extras.getInt("yType") << 16) | extras.getInt("yVal");
        k.rotation = (extras.getInt("rType") << 16) | extras.getInt("rVal");
        ArrayList<KeyframeSettings> keyframes = activity.model.keyframes;
        if (activity.editIndex >= 0) keyframes.set(activity.editIndex, k);
        else keyframes.add(k);
        keyframes.sort((a, c) -> a.time - c.time);
        activity.unsaved = true;
        activity.keyframeAdapter.notifyDataSetChanged();
        for (SpriteAnimator glyph : activity.renderer.glyphs) {
            if (glyph != null) glyph.init(activity.model.createPath(), null, false);
        }
    }
}
