/*
 * complete is checked while holding lock, but the flush runs after the lock is released, so
 * listeners never run while it is held; calling flushIfComplete before completion leaves every
 * listener queued.
 */
package tasks;

/** A task's outcome: a result or an exception, and the listeners told once it completes. */
public final class PayloadTask {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;
    public final CompletionQueue listeners = new CompletionQueue();

    public void flushIfComplete() {
        synchronized (lock) {
            if (!complete) return;
        }
        listeners.flush(this);
    }
}
