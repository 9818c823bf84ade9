package unnamed;

import retrofit2.Retrofit;

/**
 * A Retrofit bound to one base address, made by RequestManager.createRetrofit with the app's
 * client, call adapter and converters.
 */
public final class RetrofitClient {
    private final Retrofit retrofit;

    public RetrofitClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
