/*
 * Carries a sign-in request made of an Account, a session type and a sign-in account, written as a
 * safe parcel with numbered fields 1 to 4.
 */
package auth.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import app.shared.ParcelWriter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInRequest
        extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new ParcelableCreator(2);
    public final int version;
    public final Account account;
    public final int sessionType;
    public final GoogleSignInAccount signInAccount;

    public SignInRequest(int version, Account account, int sessionType, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.sessionType = sessionType;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObject needs the value returned by beginObject, so all fields are written between
        // the two calls.
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Int fields get a header with their field number and size 4 before the value. The Account
        // and the sign-in account go through writeParcelable with their field numbers and the
        // caller's flags.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.account, flags);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.sessionType);
        ParcelWriter.writeParcelable(parcel, 4, this.signInAccount, flags);
        ParcelWriter.finishObject(parcel, header);
    }
}
