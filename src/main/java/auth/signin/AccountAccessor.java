package auth.signin;

import android.os.IInterface;

/** The account accessor interface a binder carries. */
public interface AccountAccessor extends IInterface {
}
