/*
 * Holds an account-accessor binder, a ConnectionResult and two flags, and writes them as a safe
 * parcel with numbered fields 1 to 5. equals compares only the ConnectionResult and the accessor.
 * It wraps each binder in an AccountAccessor, so two requests carrying the same local accessor
 * compare equal.
 */
package auth.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import app.shared.ParcelWriter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Objects;

public final class AccountAccessRequest
        extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountAccessRequest> CREATOR = new ParcelableCreator(3);
    public final int version;
    public final IBinder accountAccessor;
    public final ConnectionResult connectionResult;
    /**
     * Neither resolved, granted nor version takes part in equals.
     */
    public final boolean resolved;
    public final boolean granted;

    public AccountAccessRequest(int version, IBinder accountAccessor, ConnectionResult connectionResult, boolean resolved, boolean granted) {
        this.version = version;
        this.accountAccessor = accountAccessor;
        this.connectionResult = connectionResult;
        this.resolved = resolved;
        this.granted = granted;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (!(other instanceof AccountAccessRequest)) {
            return false;
        } else {
            AccountAccessRequest request = (AccountAccessRequest) other;
            // This request's connectionResult must be non-null because equals is called on it
            // directly; if the other request's is null, the two compare unequal.
            if (!this.connectionResult.equals(request.connectionResult)) {
                return false;
            }

            // Wrap each binder as an account accessor, preferring a local implementation
            AccountAccessor accessor;
            IBinder binder = this.accountAccessor;
            if (binder == null) {
                accessor = null;
            } else {
                // For a binder in the same process, queryLocalInterface returns its local
                // AccountAccessor; a remote binder gets a new InterfaceProxy instead.
                IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                accessor = local instanceof AccountAccessor ? (AccountAccessor) local
                        : new InterfaceProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
            }

            AccountAccessor otherAccessor = null;
            IBinder otherBinder = request.accountAccessor;
            if (otherBinder != null) {
                IInterface local = otherBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                otherAccessor = local instanceof AccountAccessor ? (AccountAccessor) local
                        : new InterfaceProxy(otherBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
            }

            // Objects.equal is true when both are null, so two requests without accessors match on
            // connectionResult alone.
            if (Objects.equal(accessor, otherAccessor)) {
                result = true;
            }

            return result;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObject needs the position returned by beginObject to complete the object's header,
        // so every field must be written between the two calls.
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Each writeHeader gives the field number and a size of 4 bytes for the single int that
        // follows it.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        // The binder and ConnectionResult take their field numbers directly, with no separate
        // writeHeader call.
        ParcelWriter.writeBinder(parcel, 2, this.accountAccessor);
        ParcelWriter.writeParcelable(parcel, 3, this.connectionResult, flags);
        ParcelWriter.writeHeader(parcel, 4, 4);
        // Booleans are written as the int 1 or 0.
        parcel.writeInt(this.resolved ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.granted ? 1 : 0);
        ParcelWriter.finishObject(parcel, header);
    }
}
