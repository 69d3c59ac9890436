package dialog;

import android.content.DialogInterface;

import com.talbevo.x_myname_free.video.PlayVideoActivity;

import java.io.File;

import recorder.PlayVideoClickListener;

/**
 * Handler of a yes/no dialog; the same listener is set on both buttons, so which is checked.
 * Kind 1: the confirm dialog of PlayVideoActivity's third button ("Delete it?") deletes the
 * recording and closes the screen.
 */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        switch (kind) {
            case 1:
                PlayVideoActivity activity = ((PlayVideoClickListener) target).activity;
                new File(activity.videoPath).delete();
                activity.finish();
                return;
        }
    }
}
