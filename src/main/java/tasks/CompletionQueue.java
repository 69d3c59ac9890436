/*
 * flush takes the lock only to poll, so listeners run without it; each entry leaves the queue
 * before it runs, so it runs once, and an entry added during a flush is still reached by the loop.
 */
package tasks;

import java.util.ArrayDeque;

/** The listeners still waiting for a task; flush hands the task to each once and drops it. */
public final class CompletionQueue {
    private final ArrayDeque<CompletionEntry> entries = new ArrayDeque<>();

    public synchronized void add(CompletionEntry entry) {
        entries.add(entry);
    }

    public void flush(PayloadTask task) {
        CompletionEntry entry;
        while ((entry = poll()) != null) entry.onComplete(task);
    }

    private synchronized CompletionEntry poll() {
        return entries.poll();
    }
}
