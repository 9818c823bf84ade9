// Stand-in for the Tencent open SDK's internal context holder (not served): the member ReportConfig calls.
package unnamed;

import android.content.Context;

/** Holds the application context the SDK was started with; null until it is set. */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static synchronized void setContext(Context context) {
        ContextHolder.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Context getContext() {
        return context;
    }
}
