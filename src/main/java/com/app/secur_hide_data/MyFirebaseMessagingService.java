/*
 * Turns each incoming Firebase message into a system notification whose text is the message's
 * "title" data value, and whose tap opens this app's Play Store page. onMessageReceived reads the
 * value and passes it to showNotification, which builds the notification, creates the channel it
 * needs on Android O and later, and posts it.
 */
package com.app.secur_hide_data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // getData returns the data payload map; if it has no "title" key, the value is null and
        // the notification shows no text.
        String message = remoteMessage.getData().get("title");
        System.out.println("MyFirebaseMessagingService data: " + message);

        String title = remoteMessage.getData().get("title");
        showNotification(title);
    }

    private void showNotification(String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; the fixed request code 0 makes
        // every notification share one pending intent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;

        notificationBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.notification_channel_id));

        Notification notification;
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setContentText(message);
        // Large icons are set only on Lollipop and later; older versions show just the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
        }
        notificationBuilder.setTicker(getString(R.string.app_name));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // The pattern waits 0 ms, vibrates 100 ms, then pauses 1000 ms.
        notificationBuilder.setVibrate(new long[]{0, 100, 1000});


        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The builder already uses this channel ID, so the channel must exist before notify on
            // O and later. Creating a channel whose ID already exists does not apply new sound,
            // light or vibration settings, so changes here reach only new installs.
            NotificationChannel notificationChannel = new NotificationChannel(getResources().getString(R.string.notification_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setSound(defaultSoundUri, null);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationBuilder.setChannelId(getResources().getString(R.string.notification_channel_id));
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notification = notificationBuilder.build();
        // The fixed ID 100 makes each new message replace the one still shown. Because
        // setOnlyAlertOnce is on, a replacement makes no sound or vibration while the earlier
        // notification is still visible.
        notificationManager.notify(100, notification);

    }
}
