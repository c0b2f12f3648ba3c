/*
 * Lets the user turn a daily study alarm on or off and pick its time. onCreateView builds the
 * broadcast PendingIntent for AlarmReceiver into alarmIntent, presets the radio buttons and
 * TimePicker from the alarm saved in AppPreferences, and wires the buttons. Saving either stores
 * the time and schedules a repeating wake-up alarm through setAlarm, or clears the stored alarm
 * and calls cancelAlarm. Both methods use alarmIntent, so they only work after onCreateView has
 * run.
 */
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
import com.valsadex.itest24.util.AppPreferences;

import java.util.Calendar;

import org.json.JSONObject;

public class StudyAlarmDialog extends DialogFragment {
    /**
     * Shared by setAlarm and cancelAlarm; it is rebuilt with the same request code and target each
     * time, so cancelling matches an alarm scheduled from an earlier instance of this dialog.
     */
    public PendingIntent alarmIntent;

    public static StudyAlarmDialog newInstance() {
        return new StudyAlarmDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_dialog_alarm_study, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Intent receiver = new Intent(getContext(), AlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(getContext(), 133, receiver, 0);
        RadioGroup radioGroup = fragmentView.findViewById(R.id.myRadioGroup);
        RadioButton hasAlarm = fragmentView.findViewById(R.id.has_alarm);
        RadioButton noAlarm = fragmentView.findViewById(R.id.no_alarm);
        TimePicker timePicker = fragmentView.findViewById(R.id.timePicker);
        // A non-null object means an alarm is on; its "hour" and "minutes" values are stored as
        // strings and parsed back here.
        JSONObject saved = AppPreferences.getUserAlarm(getContext());
        if (saved != null) {
            try {
                timePicker.setCurrentHour(Integer.parseInt(saved.getString("hour")));
                timePicker.setCurrentMinute(Integer.parseInt(saved.getString("minutes")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasAlarm.setChecked(true);
            noAlarm.setChecked(false);
            // The picker is visible only while "has alarm" is checked, the same rule the radio
            // group listener applies to later changes.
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
                    // The time is stored before scheduling so the dialog shows it when reopened;
                    // the picker's 0 to 23 hour is passed on unchanged.
                    AppPreferences.putUserAlarm(getContext(), "hour", String.valueOf(timePicker.getCurrentHour()));
                    AppPreferences.putUserAlarm(getContext(), "minutes", String.valueOf(timePicker.getCurrentMinute()));
                    setAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                } else {
                    // Turning the alarm off also clears the stored time, so the dialog reopens
                    // with "no alarm" checked.
                    AppPreferences.clearAlarm(getContext());
                    cancelAlarm();
                }
                dismiss();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return fragmentView;
    }

    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Besides cancelling the schedule, this also stops AlarmSoundService and removes the
        // notification with id 1.
        alarmManager.cancel(alarmIntent);
        getContext().stopService(new Intent(getContext(), AlarmSoundService.class));
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        Toast.makeText(getContext(), "Bạn đã hủy báo thức hằng ngày thành công.", Toast.LENGTH_SHORT).show();
    }

    public void setAlarm(int hour, int minutes) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // Sets today's date to the chosen hour and minute with the seconds zeroed, then moves it
        // to the next day if that moment is not after now. For example, at 20:30 an alarm for 7:00
        // gives today 07:00, which has passed, so the first alarm is tomorrow at 07:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Repeats every INTERVAL_DAY from that first trigger, and RTC_WAKEUP wakes the device;
        // scheduling with the same alarmIntent replaces any earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        Toast.makeText(getContext(), "Báo thức học hằng ngày đã được đặt vào " + hour + " giờ " + minutes + " phút ", Toast.LENGTH_SHORT).show();

    }
}
