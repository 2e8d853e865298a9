/*
 * Delivers a data-only message to the app's messaging service and checks that it posts
 * notification 100 on the app's channel, with the data title as its text and the app name as its
 * title.
 */
package com.app.secur_hide_data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends VaultTest {
    @Test
    public void aDataTitlePostsNotification100OnTheAppChannel() {
        startApp(); // the process as the host starts it (Firebase set up)
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Only a data entry named title is set, with no notification payload, so the text must
        // come from the data map.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "New feature inside").build());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // The test expects id 100; a notification under any other id leaves this null and fails
        // below.
        Notification notification = shadowOf(manager).getNotification(100);
        String channel = service.getString(R.string.notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        // The channel must also exist on the manager, not only be named on the notification.
        assertEquals(channel, manager.getNotificationChannel(channel).getId());
        assertEquals("New feature inside", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(service.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
