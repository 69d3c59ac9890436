package app.session;

import connection.ConnectionStatus;

/**
 * Single-method callback through which a connection result is handed back.
 */
public interface ResultListener {
    void deliverResult(ConnectionStatus result);
}
