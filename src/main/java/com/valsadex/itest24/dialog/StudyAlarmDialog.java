package com.valsadex.itest24.dialog;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.AlarmReceiver;
import com.valsadex.itest24.alarm.AlarmSoundService;
import com.valsadex.itest24.util.PreferenceHelper;

import java.util.Calendar;

import org.json.JSONObject;

public class StudyAlarmDialog extends DialogFragment {
    public PendingIntent alarmIntent;

    public static StudyAlarmDialog newInstance() {
        return new StudyAlarmDialog();
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_dialog_alarm_study, container, false);
        s2().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Intent receiver = new Intent(v(), AlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(v(), 133, receiver, 0);
        RadioGroup radioGroup = fragmentView.findViewById(R.id.myRadioGroup);
        RadioButton hasAlarm = fragmentView.findViewById(R.id.has_alarm);
        RadioButton noAlarm = fragmentView.findViewById(R.id.no_alarm);
        TimePicker timePicker = fragmentView.findViewById(R.id.timePicker);
        JSONObject saved = PreferenceHelper.getAlarmTime(v());
        if (saved != null) {
            try {
                timePicker.setCurrentHour(Integer.parseInt(saved.getString("hour")));
                timePicker.setCurrentMinute(Integer.parseInt(saved.getString("minutes")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasAlarm.setChecked(true);
            noAlarm.setChecked(false);
            if (!hasAlarm.isChecked()) {
                timePicker.setVisibility(View.GONE);
            } else {
                timePicker.setVisibility(View.VISIBLE);
            }
        } else {
            hasAlarm.setChecked(false);
            noAlarm.setChecked(true);
            if (!hasAlarm.isChecked()) {
                timePicker.setVisibility(View.GONE);
            } else {
                timePicker.setVisibility(View.VISIBLE);
            }
        }

        TextView cancelDialog = fragmentView.findViewById(R.id.cancel_alarm_action);
        TextView saveAction = fragmentView.findViewById(R.id.set_alarm_action);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.has_alarm) {
                    timePicker.setVisibility(View.VISIBLE);
                } else {
                    timePicker.setVisibility(View.GONE);
                }
            }
        });
        saveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasAlarm.isChecked()) {
                    PreferenceHelper.saveAlarmTime(v(), "hour", String.valueOf(timePicker.getCurrentHour()));
                    PreferenceHelper.saveAlarmTime(v(), "minutes", String.valueOf(timePicker.getCurrentMinute()));
                    setAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                } else {
                    PreferenceHelper.clearAlarmTime(v());
                    cancelAlarm();
                }
                q2();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                q2();
            }
        });
        return fragmentView;
    }

    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) v().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        v().stopService(new Intent(v(), AlarmSoundService.class));
        NotificationManager notificationManager = (NotificationManager) v().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        Toast.makeText(v(), "Bạn đã hủy báo thức hằng ngày thành công.", Toast.LENGTH_SHORT).show();
    }

    public void setAlarm(int hour, int minutes) {
        AlarmManager alarmManager = (AlarmManager) v().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        Toast.makeText(v(), "Báo thức học hằng ngày đã được đặt vào " + hour + " giờ " + minutes + " phút ", Toast.LENGTH_SHORT).show();

    }
}
