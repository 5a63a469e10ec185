/*
 * Turns an incoming push message that carries a notification payload into a high-priority order
 * alert with a custom sound, and ignores data-only messages. On Android O and later it first
 * registers the order channel that holds the sound and importance; on older versions the builder's
 * own priority and sound take their place. Tapping the alert opens the transaction history screen.
 */
package com.dalrilix.kedaimaster.services;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.dalrilix.kedaimaster.R;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri customSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.new_order);

            // From API 26 the channel, not the builder, decides sound and importance, so the
            // channel must exist before notify is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                NotificationChannel channel = new NotificationChannel("order_channel_v2", "Pesanan", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Notifikasi pesanan baru");
                channel.setSound(customSound, audioAttributes);
                // Creating a channel with an existing id does not change it, so the sound and
                // importance of the first registration stay in force until the app's data is
                // cleared.
                notificationManager.createNotificationChannel(channel);
            }

            // This id must match the channel created above; otherwise on API 26+ the notification
            // is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "order_channel_v2");
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle(title);
            builder.setContentText(body);
            // high priority
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            // Only takes effect below API 26, where there are no channels.
            builder.setSound(customSound);

            builder.setAutoCancel(true);
            // A tap opens the order history ("Riwayat Pesanan"); auto-cancel then clears the notification.
            builder.setContentIntent(android.app.PendingIntent.getActivity(this, 0, new android.content.Intent(this,
                    com.dalrilix.kedaimaster.activitys.HistoryTransactionActivity.class), android.app.PendingIntent.FLAG_IMMUTABLE));

            // The fixed id 1 makes each new order replace the previous alert instead of stacking.
            notificationManager.notify(1, builder.build());
        }
    }
}
