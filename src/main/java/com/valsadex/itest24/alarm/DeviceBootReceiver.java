/*
 * After boot it schedules a repeating wake-up alarm that broadcasts to AlarmReceiver, shows a
 * toast, and starts SystemAppService.
 */
package com.valsadex.itest24.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 with no flags returns an existing matching PendingIntent, so
            // re-registering the alarm replaces it rather than adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first trigger is now, with a nominal 8000 ms interval, and the inexact variant
            // lets the system shift or batch deliveries.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 8000, pendingIntent);

            Toast.makeText(context, "Alarm Set", Toast.LENGTH_SHORT).show();

            // From Android O, background starts need startForegroundService, after which the
            // service must call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SystemAppService.class));
            } else {
                context.startService(new Intent(context, SystemAppService.class));
            }
        }
    }
}
