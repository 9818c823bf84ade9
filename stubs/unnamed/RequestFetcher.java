// Stand-in for the AMap map SDK's internal offline-data request (not served): the members UpdateTask uses.
package unnamed;

/** The offline data request; what it fetches is reported to its listener. */
public class RequestFetcher implements DataStore {
    public final DownloadCallback listener;

    public RequestFetcher(DownloadCallback listener) {
        this.listener = listener;
    }
}
