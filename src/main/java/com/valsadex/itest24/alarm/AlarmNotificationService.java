/*
 * Started under a wake lock by AlarmReceiver, it posts a reminder notification that opens
 * AlarmStudyActivity when tapped, then releases the wake lock.
 */
package com.valsadex.itest24.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.valsadex.itest24.R;
import com.valsadex.itest24.notification.NotificationHelper;
import com.valsadex.itest24.view.activity.main.AlarmStudyActivity;

import java.util.Random;

public class AlarmNotificationService extends IntentService {

    /**
     * The system creates an IntentService through its no-argument constructor, and the name labels
     * its worker thread.
     */
    public AlarmNotificationService(){
        super("AlarmNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(getBaseContext());

        Notification.Builder nb = notificationHelper.buildNotification(getString(R.string.title_notification),
                getString(R.string.notification_message));
        Intent activityIntent = new Intent(this, AlarmStudyActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(contentIntent);

        // A random id makes each alarm post a new notification rather than replace the last one,
        // unless two ids happen to collide.
        notificationHelper.getNotificationManager().notify(new Random().nextInt(), nb.build());
        // Releases the wake lock AlarmReceiver took when it started this service.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
