package auth.signin;

import android.content.ServiceConnection;

/** A connection that manages its own binding, so the connection tracker keeps no entry for it. */
public interface GuardedServiceConnection extends ServiceConnection {
}
