/*
 * Base class for a request tracked in its client's pendingRequests collection. Subclasses supply
 * deliverResult and isReady, and cancel marks the request no longer pending and removes it.
 */
package auth.signin;

import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;

public abstract class PendingRequest {
    public final ClientHandle origin;
    public final ClientHandle client;
    /**
     * TRUE from construction and null after cancel.
     */
    public Boolean pending;
    public boolean resolved;
    public final int requestId;
    public final Bundle extras;

    public PendingRequest(ClientHandle client, int requestId, Bundle extras) {
        this.origin = client;
        this.client = client;
        this.pending = Boolean.TRUE;
        this.resolved = false;
        this.requestId = requestId;
        this.extras = extras;
    }

    public abstract void deliverResult(ConnectionResult result);

    public abstract boolean isReady();

    public final void cancel() {
        synchronized (this) {
            this.pending = null;
        }

        // The two locks are taken one after the other, never nested, so cancel holds at most one
        // at a time.
        synchronized (this.client.pendingRequests) {
            this.client.pendingRequests.remove(this);
        }
    }
}
