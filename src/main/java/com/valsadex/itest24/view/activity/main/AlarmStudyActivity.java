/*
 * Screen shown for a study alarm, with two buttons that both stop AlarmSoundService. Cancelling
 * stops the sound and closes this screen. Going to the app also cancels notification id 1 and
 * opens Itest24IOActivity without finishing this activity.
 */
package com.valsadex.itest24.view.activity.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.AlarmSoundService;

public class AlarmStudyActivity extends AppCompatActivity {
    private Button cancelAlarmButton, goToAppButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_study);
        cancelAlarmButton = (Button) findViewById(R.id.button_cancel_alarm);
        goToAppButton = (Button) findViewById(R.id.button_go_to_app);
        cancelAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlarmSound();
                AlarmStudyActivity.this.finish();
            }
        });
        goToAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlarm();
                Intent intent = new Intent(AlarmStudyActivity.this, Itest24IOActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stopping a service that is not running has no effect, so this is harmless if the sound has
     * already ended.
     */
    public void stopAlarmSound() {
        Intent serviceIntent = new Intent(this, AlarmSoundService.class);
        stopService(serviceIntent);
    }

    public void dismissAlarm() {
        Intent serviceIntent = new Intent(this, AlarmSoundService.class);
        stopService(serviceIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id passed here must match the id the alarm notification was posted with, or that
        // notification stays visible.
        notificationManager.cancel(1);
    }
}
