/*
 * Static helpers that frame data in a Parcel. A variable field uses beginObject, then its content,
 * then finishObject to patch in the length. A fixed field uses writeHeader followed by the value.
 * Null values write nothing, so a reader sees that field as absent.
 */
package app.shared;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the safe-parcel layout: an object header (the 20293 magic and a length filled in at the end), then each
 * field behind a header holding its id and length. A length of 0xFFFF or more goes in an int of its own.
 */
public final class ParcelWriter {

    /** Starts an object or variable field; returns the position its length is counted from. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        // Placeholder length, overwritten later by finishObject.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Fills in the length of what was written since {@code start}. */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder. For example, start 100 and end 112 write 12 at 96, then
        // the position returns to 112.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // 0xFFFF cannot be stored in the high half, because there it marks a separate length int.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            // Small sizes share the int with the id: size 4 and id 1 give 0x00040001.
            parcel.writeInt(size << 16 | id);
        }
    }

    public static void writeBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) return;
        int start = beginObject(parcel, id);
        parcel.writeStrongBinder(binder);
        finishObject(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = beginObject(parcel, id);
        value.writeToParcel(parcel, flags);
        finishObject(parcel, start);
    }

    public static void writeStringField(Parcel parcel, int id, String value) {
        if (value == null) return;
        int start = beginObject(parcel, id);
        parcel.writeString(value);
        finishObject(parcel, start);
    }
}
