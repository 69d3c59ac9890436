package callbacks;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import tasks.PayloadTask;
import tasks.TaskCompleter;

/**
 * The results of registration calls, by completer. A cache made from another shares its results; kind 3 is a
 * listener that drops its completer's entry when the task completes.
 */
public final class ResultCache {
    public final Object results;
    public final int kind;
    public final TaskCompleter completer;

    public ResultCache(ResultCache parent, int kind, TaskCompleter completer) {
        this.results = parent == null ? Collections.synchronizedMap(new WeakHashMap<>()) : parent.results;
        this.kind = kind;
        this.completer = completer;
    }

    public void onComplete(PayloadTask task) {
        if (kind == 3) ((Map) results).remove(completer);
    }
}
