/*
 * Pairs a listener with the executor it must run on; onComplete hands the listener call to that
 * executor and returns without waiting, so when the listener runs depends only on the executor.
 */
package tasks;

import callbacks.ResultCache;
import executor.WorkExecutor;

/** A completion listener and the executor it runs on. */
public final class CompletionEntry {
    public final WorkExecutor executor;
    public final ResultCache listener;

    public CompletionEntry(WorkExecutor executor, ResultCache listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(PayloadTask task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
