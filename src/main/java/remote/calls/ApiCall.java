package remote.calls;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import callbacks.ResultCache;
import com.google.android.gms.common.Feature;

/** A call run against an API client, whose outcome goes to a task. */
public abstract class ApiCall {
    /** The status code of a failed remote call. */
    public static final int REMOTE_EXCEPTION = 19;
    public final int apiKey;

    public ApiCall(int apiKey) {
        this.apiKey = apiKey;
    }

    public abstract boolean autoResolves(ApiClient apiClient);

    public abstract Feature[] getFeatures(ApiClient apiClient);

    public abstract void setStatusFailure(Status status);

    public abstract void fail(Exception e);

    public abstract void run(ApiClient apiClient) throws DeadObjectException;

    public abstract void notifyResult(ResultCache registrationResults, boolean success);

    public static Status toStatus(RemoteException e) {
        return new Status(REMOTE_EXCEPTION, e.getLocalizedMessage(), null);
    }
}
