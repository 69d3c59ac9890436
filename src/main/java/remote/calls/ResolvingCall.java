/*
 * Wraps a RegistrationMethod as an ApiCall whose outcome goes to a TaskCompleter. The run method
 * hands the completer to the remote call held in the request's delegate. Remote and runtime
 * failures become task exceptions, while a DeadObjectException is rethrown to the caller. The
 * notifyResult method records the completer's success flag in a shared result map and attaches a
 * ResultCache to the task's completion.
 */
package remote.calls;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import tasks.CompletionEntry;
import tasks.DefaultExecutors;
import tasks.PayloadTask;
import tasks.TaskCompleter;
import data.RegistrationMethod;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import callbacks.ResultCache;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.Feature;

import java.util.Map;

/** An API call whose outcome is delivered to a task completer. */
public final class ResolvingCall extends ApiCall {

  public final TaskCompleter completer;

  public final RegistrationMethod request;

  public final ApiExceptionMapper exceptionMapper;

  public ResolvingCall(
      int apiKey, RegistrationMethod request, TaskCompleter completer, ApiExceptionMapper exceptionMapper) {
    super(apiKey);
    this.completer = completer;
    this.request = request;
    this.exceptionMapper = exceptionMapper;

    // Calls with key 2 may not auto-resolve missing features, and this combination is rejected
    // when the call is built rather than when it runs.
    if (apiKey == 2 && request.autoResolve) {
      throw new IllegalArgumentException(
          "Best-effort write calls cannot pass methods that should auto-resolve missing features.");
    }
  }

  @Override
  public final boolean autoResolves(ApiClient apiClient) {
    return request.autoResolve;
  }

  @Override
  public final Feature[] getFeatures(ApiClient apiClient) {
    return (Feature[]) request.features;
  }

  @Override
  public final void setStatusFailure(Status status) {
    ApiException wrapped;
    // Fails with NullPointerException when no exception mapper was given, before the task is touched.
    exceptionMapper.getClass();

    // A status with a non-null resolution becomes a ResolvableApiException; any other status becomes a
    // plain ApiException.
    if (status.getResolution() != null) {
      wrapped = new ResolvableApiException(status);
    } else {
      wrapped = new ApiException(status);
    }

    completer.setException(wrapped);
  }

  @Override
  public final void fail(Exception e) {
    completer.setException(e);
  }

  @Override
  public final void run(ApiClient apiClient) throws DeadObjectException {
    try {
      ((RemoteCall) ((RegistrationMethod) request.delegate).features)
          .accept(apiClient.selectionHost, completer);
    } catch (DeadObjectException e) {
      throw e;
    } catch (RemoteException e) {
      // Any other remote error becomes a Status through toStatus and then an ApiException, which
      // is resolvable only if that status has a resolution.
      setStatusFailure(toStatus(e));
    } catch (RuntimeException e) {
      completer.setException(e);
    }
  }

  @Override
  public final void notifyResult(ResultCache registrationResults, boolean success) {
    ((Map) registrationResults.results).put(completer, success);

    // Registers a completion listener on the pending task.
    PayloadTask task = completer.task;
    // The map entry is keyed by the completer, so a second notifyResult for the same call
    // overwrites the earlier flag instead of adding another entry.
    ResultCache removal = new ResultCache(registrationResults, 3, completer);
    task.getClass();
    task.listeners.add(new CompletionEntry(DefaultExecutors.defaultExecutor, removal));
    task.flushIfComplete();
  }
}
