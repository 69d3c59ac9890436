package preview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.fontpicker.FontFamilyInfo;
import app.fontpicker.FontListAdapter;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Handles FontDownloadTask's messages on the main thread (kind 1, the only one): what 0 = failed,
 * 1 = progress in percent (arg1), 2 = done. arg2 is the variant index and obj the row's progress
 * indicator. Done marks the variant downloaded; both ends hide the indicator and rebind the rows,
 * which shows the check icon or the download button again.
 */
public final class FontDownloadCallback implements Handler.Callback {
    public final FontListAdapter adapter;

    public FontDownloadCallback(int kind, FontListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        CircularProgressIndicator progress = (CircularProgressIndicator) msg.obj;
        if (msg.what == 1) {
            progress.setProgress(msg.arg1);
            return true;
        }
        progress.setVisibility(View.INVISIBLE);
        if (msg.what == 2) {
            ((FontFamilyInfo) adapter.fontRepo.families.get(adapter.familyIndex)).availability.set(msg.arg2, Boolean.TRUE);
        }
        adapter.notifyDataSetChanged();
        return true;
    }
}
