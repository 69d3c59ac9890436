package executor;

import java.util.concurrent.Executor;

/** The executor task listeners run on. */
public interface WorkExecutor extends Executor {
}
