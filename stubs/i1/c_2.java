// Stand-in for the Mobile Ads SDK's executors: both run tasks on a new thread.
package i1;

import java.util.concurrent.Executor;

public class c_2 {
    public static final Executor a = r -> new Thread(r).start();
    public static final Executor b = a;
}
