package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The call every API interface method returns: a Retrofit call, wrapped by the call adapter that
 * RequestManager registers. Run it with RequestManager.enqueue.
 */
public final class ApiCall<T> implements Call<T> {
    private final Call<T> call;

    public ApiCall(Call<T> call) {
        this.call = call;
    }

    @Override public Response<T> execute() throws IOException { return call.execute(); }
    @Override public void enqueue(Callback<T> callback) { call.enqueue(callback); }
    @Override public boolean isExecuted() { return call.isExecuted(); }
    @Override public void cancel() { call.cancel(); }
    @Override public boolean isCanceled() { return call.isCanceled(); }
    @Override public ApiCall<T> clone() { return new ApiCall<>(call.clone()); }
    @Override public Request request() { return call.request(); }
    @Override public Timeout timeout() { return call.timeout(); }
}
