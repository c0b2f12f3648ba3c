/*
 * Shows one notification that arrives as the Serializable extra "NOTIFY_DETAIL". It fills the
 * title, the image, a relative creation time and an HTML body rendered in a WebView. If the
 * notification names a test or a lesson, it sends the notification id to the server through
 * loadDetail. showDetail then fills the lesson and test lists from the reply. The spinner is shown
 * only when that request is made, and showDetail hides it.
 */
package com.valsadex.itest24.view.activity.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.model.user.Itest24NotificationForm;
import com.valsadex.itest24.model.user.Itest24NotificationResponse;
import com.valsadex.itest24.lessons.adapter.LessonsAdapter;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.WebViewBridge;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Show detail notification
 */

public class NotificationDetailActivity extends BaseActivity {
    private static String TAG = NotificationDetailActivity.class.getSimpleName();
    LinearLayout progressLayout;
    CircularProgressView progressView;
    WebView webView;
    TextView headerText;
    TextView timeText;
    ImageView imageView;
    RecyclerView testRecyclerView;
    RecyclerView lessonRecyclerView;
    LinearLayout testLayout;
    LinearLayout lessonLayout;
    /**
     * Stays null when the intent has no extras. In that case onCreate fills nothing and sends no
     * request.
     */
    private Itest24Notification notification;
    /**
     * The only field set on this form is the notification id, just before loadDetail runs.
     */
    private Itest24NotificationForm form = new Itest24NotificationForm();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Requests the related lessons and tests for form's notification id. A failure or an empty
     * body passes null to showDetail.
     */
    public void loadDetail(){
        UserApiService userApiService = RetrofitClient.getRetrofit(NotificationDetailActivity.this, AppUtils.getBaseUrl(NotificationDetailActivity.this)).create(UserApiService.class);
        Call<Itest24NotificationResponse> call = userApiService.getNotificationDetail(form);
        call.enqueue(new Callback<Itest24NotificationResponse>() {
            @Override
            public void onFailure(Call<Itest24NotificationResponse> call, Throwable t) {
                Log.e(TAG,"get list notification err: "+t.getCause());
                showDetail(null);
            }

            @Override
            public void onResponse(Call<Itest24NotificationResponse> call, Response<Itest24NotificationResponse> response) {
                if(response.body() == null){
                    showDetail(null);
                    return;
                }
                Itest24NotificationResponse detail = response.body();
                showDetail(detail);
            }
        });
    }

    /**
     * The spinner is stopped before anything else, so it disappears even when detail is null. Null
     * returns silently, with no message to the user.
     */
    public void showDetail(Itest24NotificationResponse detail) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        if(detail == null){
            return;
        }
        // A list only gets an adapter when it has items. Otherwise its RecyclerView keeps whatever
        // adapter it had.
        if(detail.getLstItest24LessonsBO() != null && !detail.getLstItest24LessonsBO().isEmpty()){
            List<Object> lessonsList = new ArrayList<>();
            // The lessons are copied into a List<Object>, which is the list handed to
            // LessonsAdapter. null and 2 are passed as they stand.
            lessonsList.addAll(detail.getLstItest24LessonsBO());
            LessonsAdapter lessonsAdapter = new LessonsAdapter(this, null, lessonsList, 2);
            lessonRecyclerView.setAdapter(lessonsAdapter);
        }
        // Tests follow the same rule as lessons: they are copied into a List<Object> only when the
        // list is non-empty, then set on testRecyclerView.
        if(detail.getLstItest24TestsBO() != null && !detail.getLstItest24TestsBO().isEmpty()){
            List<Object> testsList = new ArrayList<>();
            testsList.addAll(detail.getLstItest24TestsBO());
            TestListAdapter testsAdapter = new TestListAdapter(this, null, testsList, 2);
            testRecyclerView.setAdapter(testsAdapter);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(R.string.notification_title_detail);
        testRecyclerView = (RecyclerView) findViewById(R.id.listDataTestFollow);
        lessonRecyclerView = (RecyclerView) findViewById(R.id.listDataLessonsFollow);
        progressLayout = (LinearLayout) findViewById(R.id.parent_progressBar);
        testLayout = (LinearLayout) findViewById(R.id.linear_test);
        lessonLayout = (LinearLayout) findViewById(R.id.linear_lessons);
        progressView = (CircularProgressView) findViewById(R.id.load_category_data_progress);
        webView = (WebView) findViewById(R.id.webview_content_notify);
        headerText = (TextView) findViewById(R.id.notification_header);
        timeText = (TextView) findViewById(R.id.text_time_create);
        imageView = (ImageView) findViewById(R.id.imageView_notifyurl);
        // getExtras returns null when the intent carries no extras, which is why it is checked
        // before the read.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notification= (Itest24Notification) bundle.getSerializable("NOTIFY_DETAIL");
        }
        if(notification != null){
            if(notification.getNotificationTitle() != null){
                headerText.setText(notification.getNotificationTitle());
            }

            // Glide loads the image URL into imageView, showing a transparent placeholder until it
            // arrives.
            if(notification.getNotificationUrl() != null){
                com.bumptech.glide.Glide.with(this)
                        .load(notification.getNotificationUrl())
                        .placeholder(R.color.transparent)
                        .into(imageView);
            }

            if(notification.getNotificationCreate() != null){
                // Age is measured in elapsed milliseconds since creation, not by calendar day.
                // Under 86,400,000 (24 hours) shows today, 172,800,000 (48 hours) or more shows
                // the formatted date, and anything between shows yesterday. For example, 30 hours
                // old is 108,000,000 ms, so it shows yesterday.
                if( (new Date().getTime() - notification.getNotificationCreate().getTime()) < 86400000L)
                    timeText.setText(getString(R.string.today));
                else if((new Date().getTime() - notification.getNotificationCreate().getTime()) >= 172800000L) {
                    timeText.setText(ConstantKey.simpleDateFormat.format(notification.getNotificationCreate()));
                } else timeText.setText(getString(R.string.yesterday));
            }

            if(notification.getNotificationDetail() != null){
                // JavaScript is enabled, and WebViewBridge is exposed to page scripts under the
                // name "Android". The body is then loaded straight from the notification's HTML
                // string as UTF-8.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                webView.setWebChromeClient(new WebChromeClient());
                webView.addJavascriptInterface(new WebViewBridge(this), "Android");
                webView.loadDataWithBaseURL("", notification.getNotificationDetail(), "text/html", "UTF-8", null);
            }

            // The test and lesson sections are hidden when the notification carries no name for
            // them. Their lists are only filled later, by showDetail.
            if(notification.getTestName() == null || notification.getTestName().isEmpty()) testLayout.setVisibility(View.GONE);
            if(notification.getLessonName() == null || notification.getLessonName().isEmpty()) lessonLayout.setVisibility(View.GONE);
            // A detail request is sent only when at least one of the names is present. This is the
            // only place the spinner is started in this activity.
            if((notification.getTestName() != null && !notification.getTestName().isEmpty()) || (notification.getLessonName()!=null && !notification.getLessonName().isEmpty())) {
                progressLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                progressView.startAnimation();
                form.setNotificationId(notification.getNotificationId());
                loadDetail();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
