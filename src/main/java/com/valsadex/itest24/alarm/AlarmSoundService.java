/*
 * Plays a looping alarm sound from a foreground service. Every start command posts the
 * notification built by NotificationHelper, whose tap opens AlarmStudyActivity, but creates a
 * MediaPlayer only when none exists, so repeated starts never stack sounds. Stopping the service
 * releases the player and takes the notification down.
 */
package com.valsadex.itest24.alarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.valsadex.itest24.R;
import com.valsadex.itest24.notification.NotificationHelper;
import com.valsadex.itest24.view.activity.main.AlarmStudyActivity;

/**
 * Rings the study alarm until the service is stopped. It runs in the foreground under
 * notification id 1, the id every screen that stops the alarm cancels. The sound is the app's
 * res/raw/notification (the file NotificationHelper plays), or the device's alarm sound when that
 * cannot be played.
 */
public class AlarmSoundService extends Service {
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper notificationHelper = new NotificationHelper(this);
        Notification.Builder nb = notificationHelper.buildNotification(getString(R.string.title_notification),
                getString(R.string.notification_message));
        nb.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, AlarmStudyActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Goes foreground before the player is set up; a repeated start reposts under id 1,
        // replacing the notification rather than adding a second one.
        startForeground(1, nb.build());

        if (player == null) {
            player = MediaPlayer.create(this, Uri.parse("android.resource://" + getPackageName() + "/raw/notification"));
            // MediaPlayer.create returns null when the source cannot be prepared, which is what
            // sends it on to the device alarm sound.
            if (player == null) {
                player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
            // When neither source can be played, the service still stays in the foreground,
            // silently.
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        // START_NOT_STICKY: if the system kills the service it is not restarted, so the alarm does
        // not ring again by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            // Release frees the decoder; clearing the field lets a later start build a new player.
            player.release();
            player = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
