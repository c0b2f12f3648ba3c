/*
 * Shows a dialog where the user picks a date and chooses, with two radio buttons, whether the
 * countdown service should run. onCreateView restores the last saved choice from AppPreferences.
 * The set button clears that entry, rewrites it as four string values, starts or stops
 * SystemAppService to match, and reports "SET_TEST_TIME" to the ActionCallback. Service control
 * always checks the running-services list first, so a start is skipped when the service is already
 * running and a stop is skipped when it is not.
 */
package com.valsadex.itest24.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.SystemAppService;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.util.AppPreferences;

import org.json.JSONObject;

public class CountdownTestDialog extends DialogFragment {

    /**
     * Start and stop assign a fresh instance here only so its class can be read; the instance
     * itself is never started or called.
     */
    private SystemAppService service;
    private Intent serviceIntent;
    /**
     * Set by newInstance, which does not survive fragment recreation, hence the fallback in
     * onCreate.
     */
    private ActionCallback eventSender;
    private String TAG = CountdownTestDialog.class.getSimpleName();

    /**
     * Scans the ActivityManager's running services in order and compares fully qualified class
     * names; returns false when the list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i(TAG, "SystemAppService is Running");
                return true;
            }
        }
        Log.i(TAG, "SystemAppService is Not running");
        return false;
    }

    /**
     * The callback goes into a field rather than into arguments, so it is lost if the system
     * recreates the fragment.
     */
    public static CountdownTestDialog newInstance(ActionCallback eventSender) {
        CountdownTestDialog dialogCountdownTestFragment = new CountdownTestDialog();
        dialogCountdownTestFragment.eventSender = eventSender;
        return dialogCountdownTestFragment;
    }

    /**
     * Starts the service only when it is not already running, so two calls in a row have the
     * effect of one start.
     */
    public void startCountdownService() {
        service = new SystemAppService();
        serviceIntent = new Intent(getContext(), service.getClass());
        if (!isServiceRunning(service.getClass())) {
            getContext().startService(serviceIntent);
        }
    }

    /**
     * Does nothing when the service is not running.
     */
    public void stopCountdownService() {
        service = new SystemAppService();
        serviceIntent = new Intent(getContext(), service.getClass());
        if (isServiceRunning(service.getClass())) {
            getContext().stopService(serviceIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the callback from the host activity when the value from newInstance is gone after
        // recreation; a callback passed to newInstance takes priority.
        if (eventSender == null && getActivity() instanceof ActionCallback) {
            eventSender = (ActionCallback) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_countdown_test, container, false);
        // Requests a window with no title; Window.requestFeature must run before the dialog's
        // content is shown, which is why it sits here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        RadioGroup rg = view.findViewById(R.id.myRadioGroup);
        RadioButton rbHasAlarm = view.findViewById(R.id.has_alarm);
        RadioButton rbNoAlarm = view.findViewById(R.id.no_alarm);
        final DatePicker datePicker = view.findViewById(R.id.timePicker);

        // Null when nothing has been saved yet; the picker then keeps its default date and this
        // code sets neither radio button.
        JSONObject jsonDateCountdown = AppPreferences.getDateCountdown(getContext());

        if (jsonDateCountdown != null) {
            try {
                // The flag is saved from String.valueOf(boolean), so it is "true" or "false"; any
                // other text selects the no-alarm button.
                if ("true".equalsIgnoreCase(jsonDateCountdown.getString("IS_RUNNING_SERVICE"))) {
                    rbHasAlarm.setChecked(true);
                    rbNoAlarm.setChecked(false);
                } else {
                    rbHasAlarm.setChecked(false);
                    rbNoAlarm.setChecked(true);
                }
                Log.i(TAG, Integer.parseInt(jsonDateCountdown.getString("DAY_COUNT_DOWN")) + "/" +
                        Integer.parseInt(jsonDateCountdown.getString("MONTH_COUNT_DOWN")) + "/" +
                        Integer.parseInt(jsonDateCountdown.getString("YEAR_COUNT_DOWN")) + ":" + "DATA:" + jsonDateCountdown);
                // Each stored value is a string passed through parseInt. A missing key or a
                // non-numeric value throws into the catch, which keeps the radio choice already
                // applied but leaves the picker date unchanged. The month is the DatePicker's
                // zero-based value, saved as-is by the set button, so the round trip needs no
                // adjustment: the 15th of the first month is stored as DAY "15", MONTH "0".
                datePicker.updateDate(Integer.parseInt(jsonDateCountdown.getString("YEAR_COUNT_DOWN")),
                        Integer.parseInt(jsonDateCountdown.getString("MONTH_COUNT_DOWN")),
                        Integer.parseInt(jsonDateCountdown.getString("DAY_COUNT_DOWN")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        TextView cancelAlarmButton = view.findViewById(R.id.cancel_alarm_action);
        TextView setAlarmButton = view.findViewById(R.id.set_alarm_action);

        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing first means no stale keys from an earlier save survive next to the four
                // written below.
                AppPreferences.clearDateCountdown(getContext());
                Log.i(TAG, datePicker.getDayOfMonth() + "/" + datePicker.getMonth() + "/" + datePicker.getYear());

                // Every value is written as a string, which is why loading goes through parseInt.
                AppPreferences.putDateCountdown(getContext(), "DAY_COUNT_DOWN", String.valueOf(datePicker.getDayOfMonth()));
                AppPreferences.putDateCountdown(getContext(), "MONTH_COUNT_DOWN", String.valueOf(datePicker.getMonth()));
                AppPreferences.putDateCountdown(getContext(), "YEAR_COUNT_DOWN", String.valueOf(datePicker.getYear()));

                AppPreferences.putDateCountdown(getContext(), "IS_RUNNING_SERVICE", String.valueOf(rbHasAlarm.isChecked()));

                // Stop followed by start restarts a service that is already running; start alone
                // would be skipped by its running check.
                if (rbHasAlarm.isChecked()) {
                    stopCountdownService();
                    startCountdownService();
                } else {
                    stopCountdownService();
                }

                Toast.makeText(getContext(), getString(R.string.countdown_msg_set_date_done), Toast.LENGTH_SHORT).show();
                // Sent only after all preferences are written and the service state is updated.
                eventSender.onItemAction("SET_TEST_TIME", null, 0);

                dismiss();
            }
        });
        cancelAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without touching preferences or the service.
                dismiss();
            }
        });

        return view;
    }
}
