/*
 * On each alarm broadcast it shows a toast, starts AlarmSoundService, passes the received intent
 * to AlarmNotificationService under a wake lock, and opens AlarmStudyActivity.
 */
package com.valsadex.itest24.alarm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.valsadex.itest24.R;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, R.string.alarm_toast, Toast.LENGTH_SHORT).show();
        try {
            context.startService(new Intent(context, AlarmSoundService.class));
            // setComponent retargets the received intent itself, so the intent the notification
            // service later passes to completeWakefulIntent still carries the wake-lock id.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    AlarmNotificationService.class.getName());
            // Start the service.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        } catch (Exception e){
            Log.e("ALARMSERVICE", e.toString());
        }

        // A separate try block means a failure to start the services does not stop the activity
        // from opening.
        try {
            Intent it = new Intent();
            it.setClassName(context.getPackageName(), "com.valsadex.itest24.view.activity.main.AlarmStudyActivity");
            // NEW_TASK is required when starting an activity from a receiver's non-activity
            // context.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e){
            Log.e("ALARMSERVICE", e.toString());
        }
    }

}
