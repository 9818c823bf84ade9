// Stand-in for the AMap map SDK's internal download listener (not served): the members UpdateTask calls.
package unnamed;

import android.content.Context;

/** Told what an offline data download brings. */
public interface DownloadCallback {
    void onFailure();

    void onData(byte[] data, long totalSize);

    void onComplete(Context context);
}
