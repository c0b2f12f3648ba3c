/*
 * Wraps a Context to register the app's notification channel on construction and to hand out
 * Notification.Builder objects preset with title, text, launcher icon and auto-cancel. The
 * constructor calls createChannel, which fetches and caches the NotificationManager through
 * getNotificationManager, so callers can post the built notification through that same cached
 * manager.
 */
package com.valsadex.itest24.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import com.valsadex.itest24.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * Null until getNotificationManager first runs, then reused; the constructor fills it through
     * createChannel.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
        createChannel();
    }

    /**
     * On API 26+ registers the "com.valsadex.itest24" channel that buildNotification posts to; creating
     * an existing channel id again does not duplicate it. Older versions have no channels, so only
     * the manager is fetched.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.valsadex.itest24", "Examhub notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(channel);
        } else {
            getNotificationManager();
        }
    }

    public Notification.Builder buildNotification(String title, String message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ a builder must name a channel; this id is the one createChannel
            // registers, so posts land on the channel set up in the constructor.
            builder = new Notification.Builder(getApplicationContext(), "com.valsadex.itest24")
                    .setContentText(message)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher);
        } else {
            // Before API 26 there are no channels, so the builder takes the wrapper itself as its
            // Context.
            builder = new Notification.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(message);
        }

        // Tapping the posted notification dismisses it.
        builder.setAutoCancel(true);
        return builder;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
