/*
 * Receives Firebase Cloud Messaging pushes and turns them into local notifications. A data payload
 * is parsed field by field into an Itest24Notification and checked against the stored user or the
 * stored class and subject selection read through DatabaseHelper. Only a match goes to
 * NotificationHelper, which posts it and plays a sound. A notification-only payload skips that
 * check and is shown at once, opening the main activity.
 */
package com.valsadex.itest24.notification.firebasemsg;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.NotificationDetailActivity;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgingService";
    /**
     * Created anew for every data message; no other method reads it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The data branch wins when a message carries both payloads, so the notification part
            // is then ignored and only the targeted path runs.
            handleDataMessage(remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Under FCM rules, notification-only messages reach this method only while the app is
            // in the foreground; in the background the system tray shows them itself.
            handleNotificationMessage(remoteMessage.getNotification());
        }
    }

    /**
     * Builds a bare notification from only the title and body, with no targeting, so every device
     * that receives it shows it; a tap opens Itest24IOActivity.
     */
    private void handleNotificationMessage(RemoteMessage.Notification notification ) {
        String message = notification.getBody();
        String title = notification.getTitle();

        Itest24Notification itest24Notification = new Itest24Notification();
        itest24Notification.setNotificationTitle(title);
        itest24Notification.setNotificationDetail(message);

        Intent intent = new Intent(getApplicationContext(),Itest24IOActivity.class);

        NotificationHelper helper = new NotificationHelper(getApplicationContext());
        helper.showNotification(itest24Notification,intent);
        helper.playRingtone();
    }

    /**
     * Missing keys leave their fields null, but a numeric key holding text such as "abc" makes
     * Long.parseLong throw NumberFormatException, which leaves this method before anything is
     * shown.
     */
    private void handleDataMessage(Map<String, String> data) {
        Itest24Notification itest24Notification = new Itest24Notification();

        itest24Notification.setArticleId(data.get("articleId")==null ? null : Long.parseLong(data.get("articleId")));
        itest24Notification.setGroupId(data.get("groupId") ==null ? null : Long.parseLong(data.get("groupId")));
        itest24Notification.setGroupName(data.get("groupName"));
        // The creation time is the moment of receipt on the device, not a value from the payload.
        itest24Notification.setNotificationCreate(new Date());
        itest24Notification.setNotificationDetail(data.get("notificationDetail"));
        itest24Notification.setNotificationId(data.get("notificationId") ==null ? null : Long.parseLong(data.get("notificationId")));
        itest24Notification.setNotificationType(data.get("notificationType") ==null ? null : Long.parseLong(data.get("notificationType")));
        itest24Notification.setNotificationUrl(data.get("notificationUrl"));
        itest24Notification.setNotificationUserid(data.get("notificationUserid") ==null ? null : Long.parseLong(data.get("notificationUserid")));
        itest24Notification.setNotificationUsername(data.get("notificationUsername"));
        itest24Notification.setReaded(data.get("readed") ==null ? null : Long.parseLong(data.get("readed")));
        itest24Notification.setTestId(data.get("testId") ==null ? null : Long.parseLong(data.get("testId")));
        itest24Notification.setTestName(data.get("testName"));
        itest24Notification.setLessonId(data.get("lessonId") ==null ? null : Long.parseLong(data.get("lessonId")));
        itest24Notification.setLessonName(data.get("lessonName"));
        itest24Notification.setChannel(data.get("channel"));
        itest24Notification.setNotificationTitle(data.get("notificationTitle"));


        dbHelper = new DatabaseHelper(getApplicationContext());
        boolean doNotify = false;
        if(itest24Notification.getNotificationUserid() != null || itest24Notification.getNotificationUsername() != null){
            UsersForm user = dbHelper.loadUserForm();
            if(user != null && user.getUserId() != null && user.getUserId().equals(itest24Notification.getNotificationUserid())){
                doNotify = true;
            }
            if(user != null && user.getEmailAddress() != null && user.getEmailAddress().equalsIgnoreCase(itest24Notification.getNotificationUsername())){
                doNotify = true;
            }
        }else if ( itest24Notification.getGroupName() != null && itest24Notification.getGroupId() == null && !itest24Notification.getGroupName().isEmpty()){
            // A "|" means both class and subject are required. "Class 10|Math" matches
            // CLASS_SELECTED "class 10" with SUBJECT_SELECTED "MATH", since both sides are trimmed
            // and lower-cased before the substring tests. A missing config value blocks the match.
            if(itest24Notification.getGroupName().contains("|")){

                String classSelect = dbHelper.findUserConfig("CLASS_SELECTED") == null ? null : dbHelper.findUserConfig("CLASS_SELECTED").getValue();
                String subjectSelect = dbHelper.findUserConfig("SUBJECT_SELECTED") == null ? null : dbHelper.findUserConfig("SUBJECT_SELECTED").getValue();
                if(classSelect != null && subjectSelect != null && itest24Notification.getGroupName().trim().toLowerCase().contains(classSelect.trim().toLowerCase())
                && itest24Notification.getGroupName().trim().toLowerCase().contains(subjectSelect.trim().toLowerCase())
                ){
                    doNotify = true;
                }
            }else {
                // Without "|" only the selected class has to appear in the name, again as a
                // case-insensitive substring.
                String classSelect = dbHelper.findUserConfig("CLASS_SELECTED") == null ? null : dbHelper.findUserConfig("CLASS_SELECTED").getValue();
                if(classSelect!= null && itest24Notification.getGroupName().toLowerCase().trim().contains(classSelect.trim().toLowerCase())){
                    doNotify = true;
                }
            }

        }else {
            // no user and no group filter: shown to everyone
            doNotify = true;
        }


        if(doNotify){
            Intent intent = new Intent(getApplicationContext(), NotificationDetailActivity.class);
            // The parsed object travels whole as the "NOTIFY_DETAIL" extra, so the detail screen
            // receives every field; this requires Itest24Notification to be Serializable or
            // Parcelable.
            intent.putExtra("NOTIFY_DETAIL",itest24Notification);

            NotificationHelper helper = new NotificationHelper(getApplicationContext());
            helper.showNotification(itest24Notification,intent);
            helper.playRingtone();
        }

    }

    private void sendTokenToServer(final String token) {
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendTokenToServer(token);
    }
}
