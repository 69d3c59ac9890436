/*
 * Carries a title and a count across Binder in the safe-parcel format, with title as field 1 and
 * count as field 2.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.shared.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import auth.signin.ParcelableCreator;

public final class ParcelableTitle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableTitle> CREATOR = new ParcelableCreator(13);
    public final String title;
    public final int count;

    public ParcelableTitle(String title, int count) {
        this.title = title;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields must be written between beginObject and finishObject, which needs the offset
        // beginObject returned.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeStringField(parcel, 1, this.title);
        // Header for field 2 with a 4-byte body, matching the single writeInt that follows.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.count);
        ParcelWriter.finishObject(parcel, start);
    }
}
