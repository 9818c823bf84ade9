// Stand-in for the Tencent open SDK's internal log (not served): the member LibraryLoader calls, written to Android's log.
package unnamed;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
