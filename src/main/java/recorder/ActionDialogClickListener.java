/*
 * Handles a dialog click with one of three actions chosen by kind, casting context and data to
 * different types in each branch: relaunching the recording screen at a picked size, passing the
 * picked color to a receiver, or opening the system share chooser for a text.
 */
package recorder;

import android.content.DialogInterface;
import android.content.Intent;

import colorview.ThemeGeneratorView;

import com.talbevo.x_myname_free.video.RecordVideoActivity;

import palette.ColorReceiver;

import platform.PlatformUtils;
import platform.ShareAction;

import runtime.Services;

import picker.ThemeDialogFactory;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object context;
    public final Object data;

    /**
     * For kind 0, context must be a RecordVideoActivity and data an int[][] of width and height
     * pairs; for kind 1, context must be a ThemeDialogFactory and data a ColorReceiver.
     */
    public ActionDialogClickListener( Object context, int kind,  Object data) { this.kind = kind;
        this.context = context;
        this.data = data;
    }

    /**
     * Fixes kind 2 and stores the text in context and the source in data, the reverse of what the
     * field names suggest.
     */
    public ActionDialogClickListener(ShareAction source, String shareBody) {
        kind = 2;
        this.context = shareBody;
        this.data = source;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent send;
        Intent chooser;
        /*
        0 = restart the recording activity with the chosen size.
        1 = apply the selected color.
        2 = share the text with other apps.
         */
        switch (this.kind) {
            case 0:
                Intent intent = new Intent((RecordVideoActivity) this.context, RecordVideoActivity.class);
                int[][] sizes = (int[][]) this.data;
                // which is the tapped item's index into sizes; with the list built in
                // RecordDialogClickListener, which 1 gives desireWidth 480 and desireHeight 640.
                intent.putExtra("desireWidth", sizes[which][0]);
                intent.putExtra("desireHeight", sizes[which][1]);
                intent.putExtra("screenWidth", ((RecordVideoActivity)this.context).screenWidth);
                intent.putExtra("screenHeight", ((RecordVideoActivity)this.context).screenHeight);
                ((RecordVideoActivity) this.context).startActivity(intent);
                ((RecordVideoActivity) this.context).finish();
                return;

            case 1:
                ColorReceiver picker = (ColorReceiver) this.data;
                ThemeGeneratorView generator = (ThemeGeneratorView) ((ThemeDialogFactory)this.context).pickerView;
                int rgb = generator.getSelectedColor();
                generator.getAllColors();
                picker.applyColor(rgb);
                return;

            // Any kind other than 0 or 1 reaches the share branch.
            default:
                send = new Intent();
                send.setAction("android.intent.action.SEND");
                send.setType("text/plain");
                send.putExtra("android.intent.extra.TEXT", (String) this.context);
                PlatformUtils share = Services.INSTANCE.platformUtils;
                chooser = Intent.createChooser(send, "Share via");
                ShareAction action = (ShareAction) this.data;
                PlatformUtils.startActivity(action.context, chooser);
                return;
        }
    }
}
