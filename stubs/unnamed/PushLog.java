// Stand-in for a push SDK's internal log (not served): the member the unnamed push pieces call, written to Android's log.
package unnamed;

import android.util.Log;

public final class PushLog {
    private PushLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
