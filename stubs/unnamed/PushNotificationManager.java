// Stand-in for a push SDK's internal notification manager (not served): the members NotificationClickTask uses.
package unnamed;

import android.content.Context;

/** Hands notification clicks to the app's callback. */
public class PushNotificationManager {

    public interface Callback {
        void onNotificationMessageClicked(Context context, NotificationMessage message);
    }

    public final Callback callback;
    private final Context context;

    public PushNotificationManager(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static Context getContext(PushNotificationManager manager) {
        return manager.context;
    }
}
