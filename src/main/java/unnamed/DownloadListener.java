package unnamed;

/**
 * Steps of RequestManager.download(owner, url, path, callback, listener), on the main thread.
 */
public interface DownloadListener {
    void onStart(String url);

    void onProgress(String url, long progress, long total);

    void onComplete(String url);

    void onError(String url, Exception e);
}
