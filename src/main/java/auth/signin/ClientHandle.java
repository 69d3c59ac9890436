/*
 * Holds a client's pending requests in a list that starts empty.
 */
package auth.signin;

import java.util.ArrayList;

/** A client and the requests it still waits for. */
public class ClientHandle {
    public final ArrayList<PendingRequest> pendingRequests = new ArrayList<>();
}
