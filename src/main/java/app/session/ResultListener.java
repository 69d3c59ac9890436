package app.session;

import common.ConnectResult;

/**
 * Single-method callback through which a connection result is handed back.
 */
public interface ResultListener {
    void deliverResult(ConnectResult result);
}
