/*
 * A callback that takes a start id together with its intent.
 */
package app.dispatch;

import android.content.Intent;

/** Takes an intent with the start id it came with. */
public interface IntentHandler {
    void handle(int startId, Intent intent);
}
