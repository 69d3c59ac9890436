/*
 * Rebuilds three parcel object types and writes one request type in the same layout.
 * createFromParcel reads the object header, then walks every field and records where its data
 * starts, keyed by id. After that it builds the object by seeking to each id it needs. kind picks
 * the type for both createFromParcel and newArray, and any kind other than 2 or 3 yields
 * ParcelableTitle.
 */
package auth.signin;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import app.model.ParcelableTitle;
import app.shared.ParcelWriter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;

/**
 * Reads back the safe-parcel objects that ParcelWriter wrote, chosen by kind: 2 SignInRequest,
 * 3 AccountAccessRequest, 13 ParcelableTitle. Fields may come in any order; missing ones keep their defaults.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    public static void writeRequest(ServiceRequest request, Parcel parcel, int flags) {
        // 20293 goes in the id slot of the object header, as the layout expects.
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Ints use a fixed header of length 4, followed directly by the value.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(request.version);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(request.serviceId);
        ParcelWriter.writeStringField(parcel, 3, request.callingPackage);
        ParcelWriter.finishObject(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = fieldEnd(parcel, parcel.readInt());
        SparseIntArray starts = new SparseIntArray();
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldEnd = fieldEnd(parcel, header);
            // The low 16 bits are the id. A repeated id keeps its last position, since put
            // replaces the earlier one.
            starts.put(header & 0xFFFF, parcel.dataPosition());
            // Jumps past the field's data whatever its type, so unknown ids are skipped.
            parcel.setDataPosition(fieldEnd);
        }
        Object result;
        switch (kind) {
            case 2:
                result = new SignInRequest(readInt(parcel, starts, 1), read(parcel, starts, 2, Account.CREATOR),
                        readInt(parcel, starts, 3), read(parcel, starts, 4, GoogleSignInAccount.CREATOR));
                break;
            case 3:
                IBinder binder = seek(parcel, starts, 2) ? parcel.readStrongBinder() : null;
                // Booleans travel as ints, and any non-zero value reads as true.
                result = new AccountAccessRequest(readInt(parcel, starts, 1), binder, read(parcel, starts, 3, ConnectionResult.CREATOR),
                        readInt(parcel, starts, 4) != 0, readInt(parcel, starts, 5) != 0);
                break;
            default:
                String title = seek(parcel, starts, 1) ? parcel.readString() : null;
                result = new ParcelableTitle(title, readInt(parcel, starts, 2));
        }
        // Leaves the parcel after the whole object, wherever the reads above stopped.
        parcel.setDataPosition(end);
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 2 ? new SignInRequest[size] : kind == 3 ? new AccountAccessRequest[size] : new ParcelableTitle[size];
    }

    /** Reads the length that follows a header and returns where the field ends. */
    private static int fieldEnd(Parcel parcel, int header) {
        // Header 0x00040001 means id 1 and length 4; a high half of 0xFFFF means the length is the
        // next int.
        int size = (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
        return parcel.dataPosition() + size;
    }

    private static boolean seek(Parcel parcel, SparseIntArray starts, int id) {
        int position = starts.get(id, -1);
        if (position >= 0) parcel.setDataPosition(position);
        return position >= 0;
    }

    private static int readInt(Parcel parcel, SparseIntArray starts, int id) {
        // A missing int field reads as 0, and a missing object as null.
        return seek(parcel, starts, id) ? parcel.readInt() : 0;
    }

    private static <T> T read(Parcel parcel, SparseIntArray starts, int id, Parcelable.Creator<T> creator) {
        return seek(parcel, starts, id) ? creator.createFromParcel(parcel) : null;
    }
}
