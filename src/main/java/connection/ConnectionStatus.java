package connection;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** The result of a connection attempt: a status code, an optional resolution and message. */
public final class ConnectionStatus implements Parcelable {
    public static final Parcelable.Creator<ConnectionStatus> CREATOR = new Parcelable.Creator<ConnectionStatus>() {
        @Override
        public ConnectionStatus createFromParcel(Parcel parcel) {
            return new ConnectionStatus(parcel.readInt(), PendingIntent.readPendingIntentOrNullFromParcel(parcel), parcel.readString());
        }

        @Override
        public ConnectionStatus[] newArray(int size) {
            return new ConnectionStatus[size];
        }
    };
    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionStatus(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConnectionStatus)) return false;
        ConnectionStatus status = (ConnectionStatus) other;
        return statusCode == status.statusCode && Objects.equals(resolution, status.resolution) && Objects.equals(message, status.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(statusCode, resolution, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(statusCode);
        PendingIntent.writePendingIntentOrNullToParcel(resolution, parcel);
        parcel.writeString(message);
    }
}
