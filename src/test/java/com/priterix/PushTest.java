/*
 * Feeds messages to the app's FCM service the way the library delivers them and checks the
 * notifications it posts: text from the title or else the body, on the default channel, opening
 * StartActivity, and none for a data-only message.
 */
package com.priterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.priterix.notifications.NEFirebaseMessagingService;
import com.priterix.start.StartActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Hands the service a message as FCM delivers it: its keys as the library reads them. */
    private void receive(String... keysAndValues) {
        // The manifest must route MESSAGING_EVENT for this package to exactly one service,
        // NEFirebaseMessagingService.
        List<ResolveInfo> services = app.getPackageManager()
                .queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT")
                        .setPackage("com.priterix.photoglitch"), 0);
        assertEquals(1, services.size());
        assertEquals(NEFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/news");
        // Arguments alternate key and value, so their count must be even or the loop reads past
        // the end.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        // A fresh service instance is created for each message and handed it directly.
        Robolectric.buildService(NEFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * Fails unless exactly one notification is posted, then returns it.
     */
    private Notification only() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void notificationShowsTheTitleOrElseTheBodyAndOpensTheStartScreen() {
        // The default channel already exists before any message arrives.
        assertNotNull(notifications.getNotificationChannel("default"));
        // The gcm.n. keys give RemoteMessage a notification part; the title, not the body, becomes
        // the notification text.
        receive("gcm.n.e", "1", "gcm.n.title", "New styles", "gcm.n.body", "Try them");
        Notification shown = only();
        assertEquals("default", shown.getChannelId());
        assertEquals("New styles", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(StartActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // With no title the body is shown; only() still finds a single notification, so this post
        // takes the place of the first.
        receive("gcm.n.e", "1", "gcm.n.body", "Try them");
        assertEquals("Try them", only().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // A message with a data key only, and no gcm.n. keys, posts nothing.
        receive("style", "7");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
