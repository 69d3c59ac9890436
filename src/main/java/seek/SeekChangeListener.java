package seek;

import android.widget.SeekBar;

import com.talbevo.x_myname_free.PreviewActivity;
import com.talbevo.x_myname_free.R;

/**
 * The preview's two recording sliders: the left one gives the video width and the right one its
 * height, in percent of the preview, rounded down to a multiple of 16 (at least 16).
 */
public final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final PreviewActivity activity;

    public SeekChangeListener(int kind, PreviewActivity activity) {
        this.activity = activity;
    }

    public static int videoSize(int screenSize, int percent) {
        return Math.max(16, screenSize * percent / 100 / 16 * 16);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.desiredWidth = videoSize(activity.screenWidth, activity.widthSeekBar.getProgress());
        activity.desiredHeight = videoSize(activity.screenHeight, activity.heightSeekBar.getProgress());
        activity.valueText.setText(activity.getString(R.string.preview_record_size, activity.desiredWidth, activity.desiredHeight));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
