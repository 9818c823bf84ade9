/*
 * Checks that a push broadcast sent through the application reaches the receiver the manifest
 * names, which posts a notification for each conversation kind and starts the route activity with
 * the same deep link when the push is clicked. The push helper builds the message, broadcasts it
 * and idles the main looper, so the receiver has run before any assertion. Notifications are read
 * back by the id each kind is posted under, through the shadow of the notification manager.
 */
package top.misalor.patient.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import io.rong.push.PushType;
import io.rong.push.RongPushClient.ConversationType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import top.misalor.patient.main.BrowserRouteActivity;

@RunWith(RobolectricTestRunner.class)
public class ConsPushMessageReceiverTest {
    /**
     * JUnit makes a new instance for each test, so these three fields are fetched again from that
     * test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** A RongCloud push broadcast, delivered to the receiver the manifest names. */
    private void push(String action, ConversationType type, PushType channel, String targetId, String data) {
        // This content is what the posted notification shows as its title, as the first test
        // asserts.
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushContent("Dr. Li replied");
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setPushData(data);
        // The channel goes in by enum name, so the receiver can tell a RONG push from a vendor
        // channel.
        app.sendBroadcast(new Intent(action).putExtra("message", message).putExtra("pushType", channel.name()));
        // Broadcasts are delivered on the main looper, so without this idle the receiver would not
        // have run when the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void privatePushShowsANotificationThatOpensItsLink() {
        push(PushMessageReceiver.MESSAGE_ARRIVED, ConversationType.PRIVATE, PushType.RONG, "doctor7", null);
        // A private conversation's notification is posted under id 3201.
        Notification notification = notifications.getNotification(3201);
        assertEquals("Patient", notification.getChannelId());
        // The notification names the "Patient" channel, and that channel must also be registered
        // with the manager.
        assertNotNull(manager.getNotificationChannel("Patient"));
        assertEquals("Dr. Li replied", notification.extras.getString(Notification.EXTRA_TITLE));
        // The private link carries only the target id, here doctor7, in the im route.
        assertEquals("yl://misalor/push/im?targetId=doctor7",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        // The click broadcast starts the route activity. started() walks the started intents and
        // resolves the implicit one through the manifest.
        push(PushMessageReceiver.MESSAGE_CLICKED, ConversationType.PRIVATE, PushType.RONG, "doctor7", null);
        Intent opened = Steps.started(BrowserRouteActivity.class);
        assertEquals("yl://misalor/push/im?targetId=doctor7", opened.getDataString());
        // Handling the click also cancels the posted notification, so the manager ends up holding
        // none.
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachKindHasItsOwnNotificationAndSystemDataComesBackWhole() {
        // The url holds '?', '&', '=' and '#', so the push data must be encoded in the link for
        // getQueryParameter to return it unchanged.
        String data = "{\"url\":\"https://a.example/p?x=1&y=2#top\"}";
        push(PushMessageReceiver.MESSAGE_ARRIVED, ConversationType.SYSTEM, PushType.RONG, "sys9", data);
        push(PushMessageReceiver.MESSAGE_ARRIVED, ConversationType.GROUP, PushType.RONG, "group3", data);
        // System pushes use id 4201 and group pushes use 3101, so both stay posted side by side.
        Uri sys = shadowOf(notifications.getNotification(4201).contentIntent).getSavedIntent().getData();
        assertEquals("sys9", sys.getQueryParameter("targetId"));
        assertEquals(data, sys.getQueryParameter("pushData"));
        // The group link is the default route, without the target id or the data.
        assertEquals("yl://misalor/push/default",
                shadowOf(notifications.getNotification(3101).contentIntent).getSavedIntent().getDataString());
        // Huawei and Xiaomi pushes are left to their own SDK.
        push(PushMessageReceiver.MESSAGE_ARRIVED, ConversationType.PRIVATE, PushType.HUAWEI, "doctor7", null);
        // A push on the HUAWEI channel posts nothing, not even under the private id.
        assertNull(notifications.getNotification(3201));
    }
}
