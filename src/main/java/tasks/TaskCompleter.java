/*
 * The check and both writes share one hold of the lock, so of two racing calls only one completes
 * the task and the other gets IllegalStateException; listeners are flushed after the lock is
 * released.
 */
package tasks;

/** Completes its task once, with a result or an exception. */
public final class TaskCompleter {
    public final PayloadTask task = new PayloadTask();

    public void setException(Exception e) {
        synchronized (task.lock) {
            if (task.complete) throw new IllegalStateException("Task is already complete");
            task.complete = true;
            task.exception = e;
        }
        task.listeners.flush(task);
    }
}
