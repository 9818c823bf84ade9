// Stand-in for a push SDK's internal dispatcher (not served). The push service it would tell can't be had here, so it logs each action.
package unnamed;

import android.content.Context;

public final class PushDispatcher {
    private PushDispatcher() {
    }

    public static void dispatch(Context context, String id, Object action) {
        PushLog.log("PushDispatcher", action + " for account " + id);
    }
}
