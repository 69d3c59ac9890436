/*
 * An unregistration call under key 4 that finishes its task with FALSE. The run method calls
 * unregister and passes any failure on to the completer. Unlike ResolvingCall, notifyResult
 * records nothing.
 */
package remote.calls;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import tasks.PayloadTask;
import tasks.TaskCompleter;
import com.google.android.gms.common.api.ApiException;
import callbacks.ResultCache;
import com.google.android.gms.common.Feature;

/** An unregistration call that sets a task result on completion. */
public final class UnregisterTask extends ApiCall {

  public final TaskCompleter completer;

  public UnregisterTask(TaskCompleter completer) {
    super(4);
    this.completer = completer;
  }

  @Override
  public final boolean autoResolves(ApiClient apiClient) {
    // Nothing is expected to be registered under the null key.
    if (apiClient.registrations.get(null) != null) {
      throw new ClassCastException();
    }
    return false;
  }

  @Override
  public final Feature[] getFeatures(ApiClient apiClient) {
    if (apiClient.registrations.get(null) != null) {
      throw new ClassCastException();
    }
    return null;
  }

  @Override
  public final void setStatusFailure(Status status) {
    completer.setException(new ApiException(status));
  }

  @Override
  public final void fail(Exception e) {
    completer.setException(e);
  }

  @Override
  public final void run(ApiClient apiClient) throws DeadObjectException {
    try {
      unregister(apiClient);
    } catch (DeadObjectException e) {
      setStatusFailure(toStatus(e));
      throw e;
    } catch (RemoteException e) {
      setStatusFailure(toStatus(e));
    } catch (RuntimeException e) {
      completer.setException(e);
    }
  }

  @Override
  public final void notifyResult(ResultCache registrationResults, boolean success) {}

  public final void unregister(ApiClient apiClient) throws RemoteException {
    if (apiClient.registrations.remove(null) != null) {
      // When unregister is reached from run, this ClassCastException is caught as a
      // RuntimeException and set on the completer.
      throw new ClassCastException();
    }

    // Completes the task with FALSE unless it already has a result.
    PayloadTask task = completer.task;
    synchronized (task.lock) {
      if (task.complete) {
        return;
      }
      task.complete = true;
      task.result = Boolean.FALSE;
    }
    // Listeners are flushed after the lock is released, and only by the call that set the result;
    // the early return above stops a second flush.
    task.listeners.flush(task);
  }
}
