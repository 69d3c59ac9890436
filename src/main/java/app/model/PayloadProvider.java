/*
 * Exposes a single Payload to callers that need one.
 */
package app.model;

import data.Payload;

public interface PayloadProvider {
    Payload getPayload();
}
