/*
 * Posts a single push notification whose tap opens an Intent built from the action stored in
 * PushPrefs, with uri added as an extra. Title and body are shown in a big-text style, and the
 * bitmap, if present, becomes the large icon. On Android O and later, the default channel is
 * created before posting. Any exception is printed and nothing is posted.
 */
package push2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import push.PushManager;

public class NotificationHelper {

    public void showNotification(Context context, String title, String body, String uri, Bitmap bitmap) {
        try {

            String channelId = "fcm_default_channel";
            // The action comes from PushPrefs and is empty if none has been stored.
            Intent intent = new Intent(PushPrefs.getAction(context));
            intent.putExtra(PushManager.skipTypeKey, uri);

            // With a fixed request code of 0 and FLAG_UPDATE_CURRENT, each new notification
            // replaces the extras of the same pending intent. FLAG_IMMUTABLE is required for
            // pending intents on recent Android versions.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* 请求码 */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title).bigText(body);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(PushPrefs.getLogo(context))
                            .setStyle(style)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setContentTitle(title);

            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists does not add a second one.
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = notificationBuilder.build();
            // Assignment replaces every flag the builder set with auto-cancel alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 makes each notification replace the previous one.
            notificationManager.notify(1 /* ID of notification */, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
