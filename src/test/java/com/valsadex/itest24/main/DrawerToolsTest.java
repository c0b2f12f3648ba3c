/*
 * Drives the hub activity's navigation drawer under Robolectric and follows each tool past its
 * dialog into the system services it touches. setUp clears the static session and screen state,
 * installs a signed-in user with id 2 and builds the hub. The drawer helper fires a menu action,
 * drains the main looper and returns the view of the dialog fragment under a given tag. click
 * checks one radio button and presses the set button, which both the study-alarm and countdown
 * dialogs use to confirm. The tests then read the shadowed AlarmManager, started and stopped
 * services, posted notifications, preferences and the drawer header to see what each choice
 * caused.
 */
package com.valsadex.itest24.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.AlarmNotificationService;
import com.valsadex.itest24.alarm.AlarmReceiver;
import com.valsadex.itest24.alarm.AlarmSoundService;
import com.valsadex.itest24.alarm.SystemAppService;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.view.activity.main.AlarmStudyActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.PeriodicTableActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** J28 study alarm, J29 exam countdown, J32 periodic table: the drawer's tools and what runs behind them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerToolsTest {

    private Application app;
    /**
     * Kept beside the activity so the countdown test can recreate the hub, as a rotation would,
     * and take the new instance from it.
     */
    private ActivityController<Itest24IOActivity> hubController;
    private Itest24IOActivity hub;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test in the same JVM, so they are reset here; otherwise
        // one test's user, class list or remembered screen would carry into the next.
        SessionManager.clear();
        ConstantKey.lstDataShowClass.clear();
        Itest24IOActivity.currentScreen = null;
        // A user with an id plus the logged-in flag lets the hub stay open instead of sending the
        // launch on to sign-in.
        SessionManager.currentUser = new UsersForm();
        SessionManager.currentUser.setUserId(2L);
        SessionManager.isLoggedIn = true;
        // setup() runs create, start and resume, so the drawer, its menu and its header exist
        // before any test touches them.
        hubController = Robolectric.buildActivity(Itest24IOActivity.class).setup();
        hub = hubController.get();
    }

    private void idle() {
        // Runs every task already posted to the main looper, so fragment transactions queued by a
        // menu action are committed before anything looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item; returns the dialog it shows under this tag, or null. */
    private View drawer(int item, String dialogTag) {
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Without this idle the dialog's show is still pending and the lookup below finds nothing.
        idle();
        DialogFragment d = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag(dialogTag);
        // The dialog's content view is returned so callers can reach its controls with
        // findViewById; null when no fragment carries the tag.
        return d == null ? null : d.getView();
    }

    /**
     * The radio button must be checked before the click, because the set button acts on the
     * current choice: in these tests has_alarm sets the tool and no_alarm turns it off.
     */
    private static void click(View dialog, int choice) {
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        dialog.findViewById(R.id.set_alarm_action).performClick();
    }

    /**
     * Header index 0 is the drawer's only header, where the countdown date and days left are
     * shown.
     */
    private String headerText(int id) {
        TextView t = ((NavigationView) hub.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
        return t.getText().toString();
    }

    @Test
    public void studyAlarmIsSetDailyAtTheChosenTimeFiresTheReminderAndAlarmScreenAndOffCancelsIt() throws Exception {
        // yesNoAlert is the tag under which the study-alarm dialog is shown.
        View dialog = drawer(R.id.nav_alarm_study, "yesNoAlert");
        TimePicker time = dialog.findViewById(R.id.timePicker);
        time.setHour(6);
        time.setMinute(45);
        click(dialog, R.id.has_alarm);

        JSONObject stored = AppPreferences.getUserAlarm(app); // the pref the profile's alarm row reads too
        // The pref holds hour and minutes as JSON strings, so 6 and 45 come back as "6" and "45".
        assertEquals("6", stored.getString("hour"));
        assertEquals("45", stored.getString("minutes"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats once a day rather than firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        // Reading the trigger time back through a local Calendar checks hour and minute in the
        // device's zone: 6:45 yields HOUR_OF_DAY 6 and MINUTE 45 whichever day was chosen.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // The pending intent is matched by request code as well as intent, so this value ties the
        // alarm set here to the one cancelled later.
        assertEquals(133, shadowOf(alarm.operation).getRequestCode());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // it fires: the sound, the reminder service and the alarm screen start
        new AlarmReceiver().onReceive(app, fired);
        // The started-service queue is consumed in order, so the sound service must come before
        // the reminder service; swapping these assertions fails.
        assertEquals(AlarmSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), reminder.getComponent().getClassName());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, AlarmStudyActivity.class), screen.getComponent());

        // startCommand runs onStartCommand, which puts the sound service in the foreground under
        // notification id 1.
        AlarmSoundService sound = Robolectric.buildService(AlarmSoundService.class).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(sound).getLastForegroundNotificationId());
        // onHandleIntent is called by hand with the reminder intent, so the notification is posted
        // before the next line reads it.
        Robolectric.buildIntentService(AlarmNotificationService.class, reminder).create().get().onHandleIntent(reminder);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The reminder is the most recently posted notification.
        Notification note = posted.get(posted.size() - 1);
        assertEquals(app.getString(R.string.title_notification), note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AlarmStudyActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        AlarmStudyActivity alarmScreen = Robolectric.buildActivity(AlarmStudyActivity.class, screen).setup().get();
        alarmScreen.findViewById(R.id.button_go_to_app).performClick();
        // Going to the app stops the sound and opens the hub from the alarm screen.
        assertEquals(AlarmSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Itest24IOActivity.class.getName(), shadowOf(alarmScreen).getNextStartedActivity().getComponent().getClassName());
        // A fresh alarm screen is built because the first one has already moved on to the hub.
        alarmScreen = Robolectric.buildActivity(AlarmStudyActivity.class, screen).setup().get();
        alarmScreen.findViewById(R.id.button_cancel_alarm).performClick();
        assertEquals(AlarmSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(alarmScreen.isFinishing());

        // off: the time is forgotten, the alarm cancelled and the sound stopped
        dialog = drawer(R.id.nav_alarm_study, "yesNoAlert");
        // Reopening the dialog restores the saved choice and minute from the stored pref.
        assertTrue(((RadioButton) dialog.findViewById(R.id.has_alarm)).isChecked());
        assertEquals(45, ((TimePicker) dialog.findViewById(R.id.timePicker)).getMinute());
        click(dialog, R.id.no_alarm);
        // Turning off removes the pref entirely rather than storing an empty time.
        assertNull(AppPreferences.getUserAlarm(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(AlarmSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // a time of day already gone rings first tomorrow, on the minute
        Calendar now = Calendar.getInstance();
        dialog = drawer(R.id.nav_alarm_study, "yesNoAlert");
        time = dialog.findViewById(R.id.timePicker);
        time.setHour(now.get(Calendar.HOUR_OF_DAY));
        time.setMinute(now.get(Calendar.MINUTE));
        click(dialog, R.id.has_alarm);
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        // The trigger lies in the future, about a day ahead, not at the moment just passed.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        // Seconds are zero, so the alarm rings exactly on the minute.
        assertEquals(0, at.get(Calendar.SECOND));
    }

    @Test
    public void examDateShowsItsDaysLeftInTheDrawerAndTheCountdownServiceRunsUntilTurnedOffAndAfterReboot() throws Exception {
        // Before any exam date is set, the header shows its not-set text.
        assertEquals(View.VISIBLE, ((NavigationView) hub.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.text_countdown_not_set).getVisibility());
        Calendar exam = Calendar.getInstance();
        exam.add(Calendar.DAY_OF_MONTH, 10);
        // Calendar months start at 0, hence the +1: a MONTH of 0 prints as "1" in the
        // day/month/year text the header uses.
        String date = exam.get(Calendar.DAY_OF_MONTH) + "/" + (exam.get(Calendar.MONTH) + 1) + "/" + exam.get(Calendar.YEAR);

        View dialog = drawer(R.id.nav_count_test_service, "DialogSetupCountDownTestFragment");
        ((DatePicker) dialog.findViewById(R.id.timePicker))
                .updateDate(exam.get(Calendar.YEAR), exam.get(Calendar.MONTH), exam.get(Calendar.DAY_OF_MONTH));
        // Confirming with has_alarm saves the date and starts the countdown service.
        click(dialog, R.id.has_alarm);

        assertEquals(SystemAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // midnight of a day 10 days ahead is 9 whole days (and some hours) away
        assertEquals(app.getString(R.string.nav_text_date_test, date), headerText(R.id.text_countdown_date_test));
        assertEquals(app.getString(R.string.nav_text_num_days, "9"), headerText(R.id.text_countdown_num_days));
        // Creating the service posts its foreground notification with the date and days left.
        SystemAppService service = Robolectric.buildService(SystemAppService.class).create().get();
        assertEquals(app.getString(R.string.system_service_noti_date_test, date, "9"),
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // on Oreo (API 26) too the service runs in the foreground with its channel's notification
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten so create takes the API 26 path; the finally block restores it
        // even if create throws, so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            service = Robolectric.buildService(SystemAppService.class).create().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The foreground notification carries the channel id the service registers.
        assertEquals("com.valsadex.itest24.checkaccessapp", shadowOf(service).getLastForegroundNotification().getChannelId());

        // off, while the service runs
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SystemAppService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        click(drawer(R.id.nav_count_test_service, "DialogSetupCountDownTestFragment"), R.id.no_alarm);
        assertEquals(SystemAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The running flag is kept in the countdown pref as the string "false".
        assertEquals("false", AppPreferences.getDateCountdown(app).getString("IS_RUNNING_SERVICE"));

        // after a reboot the service runs again
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(SystemAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the dialog, rebuilt with the screen (rotation), still sets the date and the drawer shows it
        drawer(R.id.nav_count_test_service, "DialogSetupCountDownTestFragment");
        hub = hubController.recreate().get();
        idle();
        dialog = ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("DialogSetupCountDownTestFragment")).getView();
        // One more day moves the exam to 11 days ahead, which the header shows as 10 whole days.
        exam.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.timePicker))
                .updateDate(exam.get(Calendar.YEAR), exam.get(Calendar.MONTH), exam.get(Calendar.DAY_OF_MONTH));
        // Even with no_alarm the chosen date is saved and the header counts toward it.
        click(dialog, R.id.no_alarm);
        assertEquals(app.getString(R.string.nav_text_num_days, "10"), headerText(R.id.text_countdown_num_days));
    }

    @Test
    public void periodicTableOpensTheBundledPage() throws Exception {
        // No tag is given since this item opens an activity, not a dialog.
        drawer(R.id.nav_periodic_table, null);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(PeriodicTableActivity.class.getName(), intent.getComponent().getClassName());
        PeriodicTableActivity table = Robolectric.buildActivity(PeriodicTableActivity.class, intent).setup().get();

        // The web view loads the bundled page from the app's assets.
        String url = shadowOf((android.webkit.WebView) table.findViewById(R.id.commentsView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/periodic_table/periodictable.html", url);
        // Opening the asset throws if the page is missing from the assets, so this proves the
        // loaded address points at a real file.
        app.getAssets().open("periodic_table/periodictable.html").close();
    }
}
