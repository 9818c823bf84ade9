// Stand-in for a push SDK's internal bind manager (not served): the members UnbindTask uses.
package unnamed;

import android.content.Context;

/** Hands bind results to the app's callback. */
public class BindingManager {

    public interface Callback {
        void onUnBind(Context context, int resultCode, String requestId);
    }

    public final Callback callback;
    private final Context context;

    public BindingManager(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static Context getContext(BindingManager manager) {
        return manager.context;
    }
}
