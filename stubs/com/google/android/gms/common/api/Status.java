// Stand-in for the Play services Status (not served by the registries here): a status code, a message and,
// in field j, the PendingIntent that can resolve the failure (null when there is none).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int statusCode;
    public final String message;
    public final PendingIntent j;

    public Status(int statusCode, String message, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.message = message;
        this.j = resolution;
    }
}
