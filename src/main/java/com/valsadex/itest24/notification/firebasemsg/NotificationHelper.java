/*
 * Builds and posts one Android notification per call and plays the app's own sound.
 * showNotification may download the image named by the notification URL. If the download works it
 * uses a big-picture layout, otherwise a big-text layout. It wraps the caller's intent in a
 * one-shot PendingIntent, makes sure the "myChannel" channel exists on Android 8 and later, and
 * posts under the notification id when that id fits an int. The messaging service calls
 * playRingtone separately, after showNotification.
 */
package com.valsadex.itest24.notification.firebasemsg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.NotificationDetailActivity;
import com.valsadex.itest24.view.activity.document.ViewHtmlDataFullActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotificationHelper {
    private Context context;
    /**
     * Maps short screen names to activity classes and is filled in the constructor.
     */
    Map<String,Class> activityMap = new HashMap<>();

    public NotificationHelper(Context context) {
        this.context = context;
        activityMap.put("MainActivity", Itest24IOActivity.class);
        activityMap.put("SecondActivity", ViewHtmlDataFullActivity.class);
        activityMap.put("NotificationDetailActivity", NotificationDetailActivity.class);
    }


    /**
     * Fetches and decodes the image on the calling thread, blocking until done. An IOException
     * gives null, and decodeStream also returns null for data it cannot decode, so both cases fall
     * back to the text layout.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showNotification(Itest24Notification itest24Notification, Intent intent){
        // A null detail becomes "" so that Html.fromHtml and bigText always receive a string.
        String text = itest24Notification.getNotificationDetail() == null ? "" : itest24Notification.getNotificationDetail();
        String title = itest24Notification.getNotificationTitle();
        String imageUrl = itest24Notification.getNotificationUrl();
        //image from url
        Bitmap bitmap =null;
        if(imageUrl != null){
            bitmap = downloadBitmap(imageUrl);
        }

        PendingIntent pIntent; //basepending intent URL or Activity
        String url = null;
        String activity = null;
        if ("url".equals(activity )) {
            Intent viewurlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            pIntent = PendingIntent.getActivity(context, 0, viewurlIntent, 0);
        } else {
            if ("activity".equals(activity) && activityMap.containsKey(activity)) {
                intent = new Intent(context, activityMap.get(activity));
            } else {
                // CLEAR_TOP closes the activities above an existing instance of the target in its
                // task, so a tap does not pile copies onto the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // A request code of its own per notification keeps each tap on its own extras.
            pIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.Builder mBuilder = null;
            mBuilder =
                    new NotificationCompat.Builder(context, "myChannel");

        // Without an image the whole detail text is shown expanded through BigTextStyle, and the
        // launcher icon serves as the large icon.
        if(bitmap == null){
            NotificationCompat.BigPictureStyle bigS = new NotificationCompat.BigPictureStyle();
            bigS.setBigContentTitle(title);
            bigS.setSummaryText(Html.fromHtml(text).toString());
            // The title is wrapped in <b> and parsed with Html.fromHtml so the heading renders
            // bold.
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(Html.fromHtml("<b>" + title + "</b>"));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        }else{
            // With an image the picture shows expanded, the detail text becomes the summary under
            // it, and setContentText supplies the collapsed line.
            NotificationCompat.BigPictureStyle bigS = new NotificationCompat.BigPictureStyle();
            bigS.setSummaryText(Html.fromHtml(text).toString());
            bigS.bigPicture(bitmap);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(Html.fromHtml("<b>" + title + "</b>"))
                    .setContentIntent(pIntent)
                    .setStyle(bigS);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            mBuilder.setContentText(text);
        }

        Notification notification = mBuilder.build();
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later a notification is not posted unless its channel exists, so this
        // id must equal the "myChannel" given to the builder. Creating an existing channel again
        // does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "myChannelName";
            NotificationChannel channel = new NotificationChannel("myChannel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyMgr.createNotificationChannel(channel);

        }
        Random random = new Random();
        int randomId = random.nextInt(100000);
        try{
            // The notification id is used as the system id, so a later message with the same id
            // replaces the earlier one: id 42 posts as 42. A null id becomes the text "null", and
            // a value outside int range also fails to parse. In both cases the random id in
            // 0..99999 is used instead.
            mNotifyMgr.notify(Integer.parseInt(""+itest24Notification.getNotificationId()), notification);
        }catch (Exception e){
            mNotifyMgr.notify(randomId, notification);
        }
    }

    public void playRingtone(){
        try {

            // Plays res/raw/notification through the ringtone framework. Any failure, including a
            // null Ringtone, is caught and printed, so the posted notification is not affected.
            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone sound = RingtoneManager.getRingtone(context, alarmSound);
            sound.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
