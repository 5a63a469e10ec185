package com.dalrilix.kedaimaster.services;

import C.o_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.esotericsoftware.kryo.serializers.c_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.dalrilix.kedaimaster.R;

import q3.p_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void c(p_2 remoteMessage) {
        remoteMessage.j.getString("from");

        // Check if message contains a notification payload.
        if (remoteMessage.a() != null) {
            String title = (String) remoteMessage.a().a;
            String body = (String) remoteMessage.a().b;

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The URI is built from this app's package name and raw resource id, so the sound
            // resolves from the app's own resources.
            Uri customSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.new_order);

            // Notification channels exist only from API 26. On newer versions the channel's sound
            // applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                NotificationChannel channel = c_2.d();
                c_2.x(channel);
                channel.setSound(customSound, audioAttributes);
                // If a channel with the same id already exists, Android keeps its current sound.
                notificationManager.createNotificationChannel(channel);
            }

            C.p_2 builder = new C.p_2(this, "order_channel_v2");
            builder.s.icon = R.drawable.ic_notification;
            builder.e = C.p_2.b(title);
            builder.f = C.p_2.b(body);
            // high priority
            builder.j = 1;

            // The sound is also set on the notification itself for devices below API 26, which
            // have no channel.
            Notification notification2 = builder.s;
            notification2.sound = customSound;
            notification2.audioStreamType = -1; // STREAM_DEFAULT
            notification2.audioAttributes = o_2.a(
                    o_2.d(
                            o_2.c(o_2.b(), AudioAttributes.CONTENT_TYPE_SONIFICATION),
                            AudioAttributes.USAGE_NOTIFICATION
                    )
            );

            builder.c(true);

            // The id is fixed at 1, so each new message replaces the one already shown.
            notificationManager.notify(1, builder.a());
        }
    }
}
