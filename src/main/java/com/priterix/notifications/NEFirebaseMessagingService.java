package com.priterix.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priterix.photoglitch.R;
import com.priterix.start.StartActivity;

/**
 * Turns each FCM message whose getNotification() is non-null into one system notification that opens
 * StartActivity; other messages are only logged.
 */
public class NEFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("NEFirebaseMS", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("NEFirebaseMS", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("NEFirebaseMS", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d("NEFirebaseMS", "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.d("NEFirebaseMS", "Message Notification Tag: " + remoteMessage.getNotification().getTag());
            Log.d("NEFirebaseMS", "Message Notification Sound: " + remoteMessage.getNotification().getSound());
            Log.d("NEFirebaseMS", "Message Notification Icon: " + remoteMessage.getNotification().getIcon());
            Log.d("NEFirebaseMS", "Message Notification Click Action: " + remoteMessage.getNotification().getClickAction());

            // The text shown is the title, falling back to the body when that is null; if both are
            // null, null is passed on.
            String title = remoteMessage.getNotification().getTitle();
            if (title == null) {
                title = remoteMessage.getNotification().getBody();
            }

            sendNotification(title);
        }
    }


    /**
     * On API 26+ a notification needs an existing channel. Calling this again with the same id is
     * harmless, since Android keeps the channel and only updates its name. The id "default"
     * matches the literal given to the builder in sendNotification, so the two must change
     * together.
     */
    public static void createDefaultChannel(Context context) {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            String channelName = context.getString(R.string.default_channel);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody text to show: the message title, or its body when it has no title.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, StartActivity.class);
        // If StartActivity is already in the task, the activities above it are finished instead of
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with the same intent means every notification shares one PendingIntent,
        // and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_notif)
                .setColor(getColor(R.color.colorAccent))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("default")
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d("NEFirebaseMS", "sendNotification: notif manager " + notificationManager);
        if (notificationManager != null) {
            // The fixed id 0 makes each new message replace the previous notification rather than
            // add another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
