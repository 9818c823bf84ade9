// Stand-in for the AMap map SDK's internal downloader (not served). The map vendor's offline-data server can't be had here, so every start ends in onError.
package unnamed;

import java.io.IOException;

/** Runs one offline data request and reports its progress to a callback. */
public class OfflineDataDownloader {

    public interface Callback {
        void onError(Throwable t);

        void onDataReceived(byte[] data, long totalSize);

        void onStop();

        void onFinish();
    }

    public final RequestFetcher request;

    public OfflineDataDownloader(RequestFetcher request) {
        this.request = request;
    }

    public void start(Callback callback) {
        callback.onError(new IOException("the offline map data server is not available"));
    }
}
