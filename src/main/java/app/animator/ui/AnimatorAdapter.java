/*
 * Shows AnimatorConfig's keyframes as text rows and opens the editor for a tapped row. model,
 * activity and typeface must be set before the list binds, since binding reads them directly.
 */
package app.animator.ui;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

/**
 * The editor's keyframe list, one monospaced row per keyframe: time, x, y, rotation and scale as the
 * keyframe editor shows them. Tapping a row edits that keyframe.
 */
public final class AnimatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AnimatorConfig model;
    public AnimatorCreateActivity activity;
    public Typeface typeface;

    @Override
    public int getItemCount() {
        return model.keyframes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setTypeface(typeface);
        row.setPadding(24, 16, 24, 16);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rotation prints as its value minus 360, with an axis letter picked by type (0 Y, 1 Z, 2
        // X); value 450 with type 1 shows 90° Z.
        KeyframeSettings k = model.keyframes.get(position);
        ((TextView) holder.itemView).setText(String.format("%3d%%  x %4s  y %4s  r %4d%c %s  s %3d", k.time,
                axisText(k.x), axisText(k.y), (k.rotation & 0xFFFF) - 360, '°',
                "YZX".charAt(k.rotation >> 16), k.scale));
        // The position is read again at tap time, so a row that has moved still opens its own
        // keyframe.
        holder.itemView.setOnClickListener(v -> activity.launchKeyframeEditor(model.keyframes.get(holder.getAdapterPosition())));
    }

    /** Type 0 as is, type 1 signed from the middle, type 2 (random) as "*". */
    static String axisText(int packed) {
        int value = packed & 0xFFFF;
        switch (packed >> 16) {
            case 1:
                // Value 30 shows as -20, value 70 as +20.
                return String.format("%+d", value - 50);
            case 2:
                return "*";
            default:
                return String.valueOf(value);
        }
    }
}
