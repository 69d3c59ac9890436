/*
 * Adapts an IBinder to AccountAccessor; descriptor and kind are not kept.
 */
package auth.signin;

import android.os.IBinder;

/** Wraps a remote binder as an account accessor; equal when the binders are. */
public final class InterfaceProxy implements AccountAccessor {
    public final IBinder remote;

    public InterfaceProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash both come from the binder, so two proxies over one binder match as map
        // keys.
        return other instanceof InterfaceProxy && remote.equals(((InterfaceProxy) other).remote);
    }

    @Override
    public int hashCode() {
        return remote.hashCode();
    }
}
