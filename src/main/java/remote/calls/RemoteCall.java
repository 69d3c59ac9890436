package remote.calls;

import android.os.RemoteException;

import tasks.TaskCompleter;

/** The remote work of a call: runs on the client and completes the task. */
public interface RemoteCall {
    void accept(Object client, TaskCompleter completer) throws RemoteException;
}
