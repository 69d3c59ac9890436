/*
 * A direct executor: a listener finishes before the completing call returns.
 */
package tasks;

import executor.WorkExecutor;

public final class DefaultExecutors {
    /** Runs listeners at once, on the thread that completes the task. */
    public static final WorkExecutor defaultExecutor = Runnable::run;
}
