/*
 * A single callback that hands a Play services ConnectionResult to its listener.
 */
package app.session;

import com.google.android.gms.common.ConnectionResult;

public interface ResultListener {
    void deliverResult(ConnectionResult result);
}
