/*
 * Runs a foreground service that keeps one ongoing notification, titled with the days left until a
 * stored target date and carrying a random quote, and posts a reminder when the app has not been
 * opened for a while. onCreate promotes the service to the foreground under notification id 2.
 * onStartCommand starts an hourly Timer. Each tick re-posts id 2 through updateNotification and
 * compares the stored last-access time with a random 1 to 4 day threshold. Both notification paths
 * share the notificationBuilder field, and onDestroy cancels the timer before broadcasting to
 * DeviceBootReceiver.
 */
package com.valsadex.itest24.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valsadex.itest24.R;
import com.valsadex.itest24.notification.NotificationHelper;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SystemAppService extends Service {

    /**
     * Set by startTimer and cleared by stopTimer, so null means no timer is currently running.
     */
    private Timer timer;
    private TimerTask timerTask;
    private String tag = SystemAppService.class.getSimpleName();
    /**
     * Parsing ignores the pattern's letter counts for numbers, so the unpadded strings built in
     * getCountdownText, such as "5/3/…", still parse.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Shared by startForegroundNotification and updateNotification; each use overwrites its title
     * and style, so it holds only the latest content.
     */
    NotificationCompat.Builder notificationBuilder;

    /**
     * Registers the channel and creates a builder whose tap opens Itest24IOActivity;
     * NotificationChannel exists only from API 26, so callers must check the version first.
     */
    private void initNotificationBuilder(){
        String CHANNEL_ID = "com.valsadex.itest24.checkaccessapp";
        NotificationChannel notificationChannel = new NotificationChannel(
                CHANNEL_ID,
                "Cungthi.vn",
                NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Intent intent = new Intent(this, Itest24IOActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
        // reused and its extras replaced, not duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
    }

    /**
     * Picks a whole number of days in [min, max] and returns it in milliseconds; with min 1 and
     * max 4, nextInt(4) yields 0 to 3, plus 1 gives 1 to 4, and 2 days becomes 172,800,000 ms.
     */
    public static long getRandomDaysInMillis(int min, int max){
        Random random = new Random();
        int days = random.nextInt(max - min + 1) + min;
        // One day is 24·60·60·1000 = 86,400,000 ms, so 4 days gives 345,600,000.
        return days * 24 /* hour */ * 60 /* minute */ * 60 /* second */ *  1000 /* millisecond */;
    }

    /**
     * Always rebuilds the channel and builder, then posts under id 2, the same id
     * updateNotification uses, so later updates replace this notification.
     */
    private void startForegroundNotification() {
        initNotificationBuilder();
        NotificationCompat.Builder builder = notificationBuilder;
        builder.setContentTitle(getCountdownText());
        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
        s.bigText(getRandomQuote());
        builder.setStyle(s);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        startForeground(2, notification);
    }

    /**
     * Builds the builder lazily if onCreate took the pre-Oreo path or it was never set; the timer
     * calls this only on API 26 and above.
     */
    private void updateNotification() {

        if (notificationBuilder == null) initNotificationBuilder();
        NotificationCompat.Builder builder = notificationBuilder;
        builder.setContentTitle(getCountdownText());
        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
        s.bigText(getRandomQuote());
        builder.setStyle(s);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing id 2 replaces the foreground notification in place rather than adding a second
        // one.
        manager.notify(2, notification);
    }

    /**
     * Reads the stored target date, and if it is still ahead, formats the date and the whole days
     * remaining into the title. A date already past gives the over-date text, and missing data or
     * any parse failure gives the default title.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCountdownText(){
        JSONObject params = AppPreferences.getDateCountdown(getApplicationContext());
        String text;
        if (params != null) {
            try {
                int DAY_COUNT_DOWN = Integer.parseInt(params.getString("DAY_COUNT_DOWN"));
                // The stored month is shifted up by one before it goes into the MM field, so a
                // stored 2 is written as 3.
                int MONTH_COUNT_DOWN = (Integer.parseInt(params.getString("MONTH_COUNT_DOWN")) + 1);
                int YEAR_COUNT_DOWN = Integer.parseInt(params.getString("YEAR_COUNT_DOWN"));
                String day_countdown = DAY_COUNT_DOWN + "/" + MONTH_COUNT_DOWN + "/" + YEAR_COUNT_DOWN;
                Log.i(tag, day_countdown);
                Date date = new Date();
                // The parsed date falls at midnight at the start of that day, so on the target day
                // itself it is already earlier than now.
                Date dateCountDown = dateFormat.parse(day_countdown);
                // Only a strictly later target counts; on the target day, midnight compares before
                // the current time and the over-date text is shown.
                if (dateCountDown.compareTo(date) > 0) {
                    long diff = dateCountDown.getTime() - date.getTime();
                    System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                    // TimeUnit conversion truncates, so a difference of 36 hours is reported as 1
                    // day.
                    text = getString(R.string.system_service_noti_date_test, day_countdown, 
                            TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + "");
                } else {
                    text = getString(R.string.system_service_over_date_test);
                }
            } catch (Exception e) {
                e.printStackTrace();
                text = getString(R.string.system_service_title_default_noti);
            }
        } else {
            text = getString(R.string.system_service_title_default_noti);
        }
        return text;
    }

    /**
     * Picks one fixed quote uniformly at random from the list on every call, so consecutive
     * refreshes can repeat a quote.
     */
    public CharSequence getRandomQuote(){
        List<String> quotes = new ArrayList<>();
        quotes.add("Cuộc sống chỉ mang đến cho bạn 10% cơ hội, 90% còn lại là cách mà bạn phản ứng với nó");
        quotes.add("Chỉ cần bạn không dừng lại thì việc bạn tiến chậm cũng không là vấn đề");
        quotes.add("Trên con đường thành công sẽ không có dấu chân của kẻ lười biếng");
        quotes.add("Để có thể thành công, bạn buộc phải tin rằng bạn có thể");
        quotes.add("Học tập cũng giống như chèo thuyền ngược dòng, nếu không tiến lên bạn sẽ bị trôi ngược lại");
        quotes.add("Suy nghĩ quá nhiều sẽ hủy hoại bạn. Hủy hoại thực tại, thay đổi mọi thứ xung quanh khiến bạn lo lắng và làm mọi thứ trở nên tồi tệ hơn bạn nghĩ");
        quotes.add("Không chuẩn bị nghĩa là bạn đã sẵn sàng đón nhận thất bại");
        quotes.add("Không có gì là không thể với một người luôn biết cố gắng");
        quotes.add("Không bao giờ, không bao giờ, không bao giờ từ bỏ");
        quotes.add("Cách để bắt đầu đó là dừng việc nói lại và hãy bắt đầu làm");
        quotes.add("Đừng để ngày hôm qua chiếm quá nhiều thời gian ngày hôm nay.");
        quotes.add("Bạn học được thất bại nhiều hơn thành công, vì thế đừng để thất bại khiến bạn chùn bước. Thất bại sẽ tạo nên nghị lực.");
        quotes.add("Bạn vấp ngã bao nhiêu lần không quan trọng, quan trọng là bạn có thể đứng dậy sau khi vấp ngã hay không.");
        quotes.add("Nếu bạn làm việc vì điều mà mình đam mê, bạn sẽ không phải chờ ai thúc giục. Tầm nhìn sẽ lôi cuốn bạn.");
        quotes.add("Thất bại sẽ không bao giờ hạ gục được tôi nếu quyết tâm thành công của tôi đủ lớn.");
        quotes.add("Chúng ta có thể thất bại nhiều lần nhưng không thể bị đánh bại.");
        quotes.add("Biết thôi chưa đủ, chúng ta phải thực hành. Muốn thôi chưa đủ, chúng ta phải hành động.");
        quotes.add("Chúng ta tạo ra nỗi sợ trong khi suy nghĩ; và chỉ có thể vượt qua nỗi sợ đó bằng hành động.");
        quotes.add("Sự an toàn hầu như chỉ là mê tín. Cuộc đời hoặc là một chuyến phiêu lưu liều lĩnh hoặc không là gì cả.");
        quotes.add("Người có niềm tin vào bản thân mình sẽ có được lòng tin của người khác.");
        quotes.add("Giới hạn duy nhất cho nhận thức về tương lai của chúng ta là sự hoài nghi của chúng ta về hiện tại.");
        quotes.add("Hãy làm điều bạn có thể làm bằng tất cả những gì mình có, bất kể bạn đang ở đâu.");
        quotes.add("Không bao giờ là quá muộn để bạn đặt ra mục tiêu hoặc mơ một giấc mơ khác.");
        quotes.add("Biết điều đó là đúng mà không làm là do thiếu can đảm.");
        quotes.add("Thành công của ngày hôm nay là điều không thể của ngày hôm qua.");
        quotes.add("Cách duy nhất để làm việc hiệu quả là yêu những gì bạn làm. Nếu bạn chưa tìm thấy nó, hãy tiếp tục tìm kiếm. Đừng dừng lại.");
        quotes.add("Bạn không cần phải xuất sắc khi bắt đầu, nhưng hãy bắt đầu để trở nên thật xuất sắc.");
        quotes.add("Không có giới hạn nào cho những thành công bạn đạt được, ngoại trừ các giới hạn bạn tự đặt ra trong suy nghĩ của chính mình.");
        quotes.add("Sáng tạo là trí thông minh mang lại niềm vui.");

        Random r = new Random();
        int position = r.nextInt(quotes.size());
        // Wraps the quote in literal quotation marks and bold tags; fromHtml turns the tags into
        // styling, so the result is a styled CharSequence, not plain text.
        String quote = "<b>" + "\"" + quotes.get(position) + "\"" + "</b>";
        return Html.fromHtml(quote);
    }

    /**
     * Creates a fresh Timer and task; the task runs on the Timer's background thread, not the main
     * thread.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("AccessAppService", "timerTask:run()");
                // Only from API 26 is the notification built from the channel-backed builder, so
                // only there is it refreshed. NotificationChannel needs API 26, so
                // initNotificationBuilder must not be reached on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateNotification();
                }
                SharedPreferences sharedPreferences = getSharedPreferences(ConstantKey.TIME_ACCESS_APP, Context.MODE_PRIVATE);
                // A missing value reads as 0, so the elapsed time is huge and the reminder fires
                // on the first tick.
                long timeAccAppLastTime = sharedPreferences.getLong(ConstantKey.TIME_ACCESS_APP, 0);
                Date currentTime = new Date();
                // A new threshold is drawn on every tick; for example, with a last access 2.5 days
                // ago, a draw of 2 days posts the reminder, while a draw of 3 days skips it for
                // this hour.
                if ((currentTime.getTime() - timeAccAppLastTime) > getRandomDaysInMillis(1, 4)){
                    NotificationHelper noti = new NotificationHelper(getBaseContext());
                    Notification.Builder builder ;
                    String title = getString(R.string.title_noti_access_app);
                    String content = getString(R.string.content_noti_access_app);
                    // This path uses the framework Notification.Builder from NotificationHelper,
                    // not the compat builder used for the foreground notification.
                    builder = noti.buildNotification(title, content);
                    Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
                    bigStyle.bigText(getString(R.string.content_noti_access_app));
                    builder.setStyle(bigStyle);
                    Intent notificationIntent = new Intent(getBaseContext(), Itest24IOActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(),
                            0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);
                    // A random id in 0 to 99,999 means each reminder is usually posted alongside
                    // earlier ones instead of replacing them, unless two draws collide.
                    noti.getNotificationManager().notify(new Random().nextInt(100000), builder.build());
                }
            }
        };
        //schedule the timer, after the first 1000ms the TimerTask will run every hour
        timer.schedule(timerTask, 1000, 60 * 60 * 1000);
    }

    /**
     * Safe to call repeatedly; after cancel, the field is nulled so the next call does nothing.
     */
    public void stopTimer() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns null, so clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A foreground service must call startForeground promptly after creation. From Oreo on it
        // gets the channel-backed notification; otherwise a bare Notification under the same id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        } else {
            startForeground(2, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the hourly task first so it cannot post notifications after the service is gone.
        stopTimer();
        // Restart Service
        Intent intent = new Intent();
        intent.setAction("RestartService");
        intent.setClass(this, DeviceBootReceiver.class);
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Runs on every start request, with the first tick about one second later and then one
        // hour after each run completes.
        startTimer();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the timer.
        return START_STICKY;
    }
}
