/*
 * Treats any incoming push message as an update signal, whatever its payload. It sets the
 * UPDATE_AVAILABLE flag, posts a notification that opens the splash screen, and last broadcasts
 * UPDATE_RECEIVER so a resumed BaseActivity reloads; SidemenuActivity then reads the flag to mark
 * its Updates row.
 */
package com.brarato.neem.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.brarato.neem.R;
import com.brarato.neem.activities.ActivitySplashscreen;
import com.brarato.neem.preferences.PreferenceHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A push message means new content: it flags the update, posts a notification that opens the app
 * and tells the shown screen to reload.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "updates";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Set before the broadcast below, so a screen reloading on it already reads true.
        PreferenceHelper.setPreferenceValue(this, PreferenceHelper.UPDATE_AVAILABLE, true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later drop notifications posted without a channel; creating a channel
        // that already exists does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.updates), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                new Intent(this, ActivitySplashscreen.class), PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 0 makes each message replace the previous notification rather than add
        // another; auto-cancel removes it once tapped.
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_available))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PreferenceHelper.UPDATE_RECEIVER));
    }
}
