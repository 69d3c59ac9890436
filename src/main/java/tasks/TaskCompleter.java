package tasks;

/** Completes its task once, with a result or an exception. */
public final class TaskCompleter {
    public final PayloadTask payload = new PayloadTask();

    public void setException(Exception e) {
        synchronized (payload.lock) {
            if (payload.complete) throw new IllegalStateException("Task is already complete");
            payload.complete = true;
            payload.exception = e;
        }
        payload.listeners.flush(payload);
    }
}
