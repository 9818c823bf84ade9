// Stand-in for an unidentified library's internal fetch task (not served): the constructor StartTaskRunnable calls.
package unnamed;

import java.util.concurrent.Callable;

/** Runs one request and hands its result, or its failure, to the listener. */
public class FetchTask implements Runnable {

    public interface Listener {
        /** Exactly one of result and error is set, unless the request returned null. */
        void onFetched(Object result, Exception error);
    }

    private final Callable<?> request;
    private final Listener listener;

    public FetchTask(Callable<?> request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        Object result;
        try {
            result = request.call();
        } catch (Exception e) {
            listener.onFetched(null, e);
            return;
        }
        listener.onFetched(result, null);
    }
}
