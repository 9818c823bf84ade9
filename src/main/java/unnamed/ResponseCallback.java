package unnamed;

/**
 * The steps of one request, delivered by RequestManager on the main thread while the owner lives.
 */
public interface ResponseCallback<T> {
    void onRequest(ApiCall<T> call);

    /** Sent instead of onRequest when the request has to queue behind others. */
    void onWaiting(ApiCall<T> call);

    /** body may be null (an empty reply, or an image that could not be decoded). */
    void onResponse(ApiCall<T> call, T body);

    void onFailure(ApiCall<T> call, Throwable t);

    void onNoNetwork(ApiCall<T> call);
}
