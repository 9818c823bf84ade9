// Stand-in for the RongCloud push SDK type RongNotificationInterface, which no registry serves: only the members this app calls.
package io.rong.push.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Posts and clears push notifications. */
public class RongNotificationInterface {
    private RongNotificationInterface() {
    }

    /** Clears every notification the app shows. */
    public static void removeAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
