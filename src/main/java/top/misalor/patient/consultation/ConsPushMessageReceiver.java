package top.misalor.patient.consultation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dalritec.core.base.BaseApplication;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.notification.RongNotificationInterface;

import java.util.Locale;

import top.misalor.patient.R;


public class ConsPushMessageReceiver extends PushMessageReceiver {
    // Deep link opened for system conversation pushes
    public static String buildSysUrl(String targetId, String pushData) {
        // Only %s is used, so the locale has no effect on the output. The values are encoded, so
        // that pushData's JSON comes back whole from the link's query.
        return String.format(Locale.CHINESE, "yl://misalor/push/sys?targetId=%s&pushData=%s", Uri.encode(targetId), Uri.encode(pushData));
    }

    // Deep link opened for private conversation pushes
    public static String buildImUrl(String targetId) {
        return String.format(Locale.CHINESE, "yl://misalor/push/im?targetId=%s", Uri.encode(targetId));
    }

    // Deep link opened for any other pushes
    public static String getDefaultUrl() {
        return "yl://misalor/push/default";
    }

    // The channel all three kinds post on (API 26 and up); creating it again changes nothing.
    public static void createChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel("Patient",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Posts the notification for pushes that are neither private nor system; tapping it opens
     * getDefaultUrl(). It uses id 3101 and has no dependency on a caller's Context.
     */
    public static void showDefaultNotification(String title, String subTitle, String contentText) {
        // The application context comes from BaseApplication, so this static method can be called
        // from anywhere, not only from the receiver.
        Context context = BaseApplication.getApp().getApplicationContext();

        // Request code 3101 matches the notification id. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent with the new intent's extras, and FLAG_IMMUTABLE sets the mutability flag
        // that Android 12 and later require.
        PendingIntent intent = PendingIntent.getActivity(context, 3101,
                new Intent(Intent.ACTION_VIEW, Uri.parse(getDefaultUrl())),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        // On API 26 and up, a notification is shown only on a channel, so "Patient" is created
        // first. Older versions take no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            builder = new NotificationCompat.Builder(context, "Patient");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setTicker(null);
        builder.setSubText(subTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        // The launcher icon is decoded into a new Bitmap on every call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(intent);
        // Tapping the notification both fires the deep link and removes the notification.
        builder.setAutoCancel(true);

        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager != null) {
            // Cancelling the same id first means at most one default notification is shown, and it
            // is the newest one.
            manager.cancel(3101);
            manager.notify(3101, builder.build());
        }
    }

    /**
     * Same steps as showDefaultNotification, but with id 3201 and the buildImUrl link; for
     * example, targetId "a b" gives targetId=a%20b in the link.
     */
    public static void showPrivateNotification(String title, String subTitle, String contentText, String targetId) {
        Context context = BaseApplication.getApp().getApplicationContext();

        PendingIntent intent = PendingIntent.getActivity(context, 3201,
                new Intent(Intent.ACTION_VIEW, Uri.parse(buildImUrl(targetId))),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            builder = new NotificationCompat.Builder(context, "Patient");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setTicker(null);
        builder.setSubText(subTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(intent);
        builder.setAutoCancel(true);

        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager != null) {
            // All private conversations share id 3201, so a push from a second targetId replaces
            // the first one's notification.
            manager.cancel(3201);
            manager.notify(3201, builder.build());
        }
    }

    /**
     * Same steps again with id 4201; the link carries both targetId and the encoded pushData.
     */
    public static void showSystemNotification(String title, String subTitle, String contentText, String targetId, String pushData) {
        Context context = BaseApplication.getApp().getApplicationContext();

        PendingIntent intent = PendingIntent.getActivity(context, 4201,
                new Intent(Intent.ACTION_VIEW, Uri.parse(buildSysUrl(targetId, pushData))),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            builder = new NotificationCompat.Builder(context, "Patient");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setTicker(null);
        builder.setSubText(subTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(intent);
        builder.setAutoCancel(true);

        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager != null) {
            manager.cancel(4201);
            manager.notify(4201, builder.build());
        }
    }

    /**
     * Returns true only when this class has posted the notification itself; every early return
     * gives false and posts nothing.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        if (pushType == PushType.HUAWEI || pushType == PushType.XIAOMI) {
            return false;
        }

        if (pushNotificationMessage == null) {
            return false;
        }

        // The push content is used as both title and text, with the app name as sub text, so an
        // empty content leaves nothing to show.
        String pushContent = pushNotificationMessage.getPushContent();
        if (TextUtils.isEmpty(pushContent)) {
            return false;
        }
        // pushData is passed on only in the system case.
        String pushData = pushNotificationMessage.getPushData();
        RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType();
        if (conversationType == RongPushClient.ConversationType.PRIVATE) {
            showPrivateNotification(pushContent, context.getString(R.string.app_name), pushContent,
                    pushNotificationMessage.getTargetId());
        } else if (conversationType == RongPushClient.ConversationType.SYSTEM) {
            showSystemNotification(pushContent, context.getString(R.string.app_name), pushContent,
                    pushNotificationMessage.getTargetId(), pushData);
        } else {
            // Any other conversation type, including a null one, falls through to the default
            // link, which carries no target.
            showDefaultNotification(pushContent, context.getString(R.string.app_name), pushContent);
        }
        return true;
    }

    /**
     * Needs both a targetId and push content, although the content is only checked and never used.
     * It returns true once both are present, even when no activity was started.
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage == null) {
            return false;
        }
        String targetId = pushNotificationMessage.getTargetId();
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }

        String pushContent = pushNotificationMessage.getPushContent();
        if (TextUtils.isEmpty(pushContent)) {
            return false;
        }
        String pushData = pushNotificationMessage.getPushData();
        RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType();
        if (conversationType == RongPushClient.ConversationType.PRIVATE) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildImUrl(targetId)));
            // NEW_TASK is required because the link is started from a receiver Context, not from
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed activity handles the link, nothing is started and the
            // ActivityNotFoundException that startActivity would throw is avoided.
            if(intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } else if (conversationType == RongPushClient.ConversationType.SYSTEM) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildSysUrl(targetId, pushData)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
        // Runs for every type that gets this far, including those with no link, so all of the
        // SDK's notifications are cleared after the tap.
        RongNotificationInterface.removeAllNotification(context);
        return true;
    }
}
