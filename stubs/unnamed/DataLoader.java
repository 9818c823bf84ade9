// Stand-in for an unidentified library's internal loader (not served): the members StartTaskRunnable calls.
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** A request, the listener of its result and the executor that runs it. */
public class DataLoader {
    private final Executor executor;
    private final Callable<?> request;
    private final FetchTask.Listener listener;

    public DataLoader(Executor executor, Callable<?> request, FetchTask.Listener listener) {
        this.executor = executor;
        this.request = request;
        this.listener = listener;
    }

    public static Callable<?> getRequest(DataLoader loader) {
        return loader.request;
    }

    public static FetchTask.Listener getListener(DataLoader loader) {
        return loader.listener;
    }

    public static Executor getExecutor(DataLoader loader) {
        return loader.executor;
    }
}
