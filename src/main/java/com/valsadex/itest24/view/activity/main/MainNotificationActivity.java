/*
 * Shows the current user's notifications as a paged list that can be searched. onCreate binds the
 * views and calls initViews. initViews sets up the RecyclerView over the shared notifications
 * list, fills the request form and fetches the first page through loadNotifications. When the
 * adapter asks for more rows, its load-more callback moves the form's paging window forward and
 * calls loadMoreNotifications, which appends the next page. Both requests send the same form
 * object, so its paging fields must be updated before each call. Search text typed into the
 * toolbar is passed to the adapter's filter.
 */
package com.valsadex.itest24.view.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.model.user.Itest24NotificationForm;
import com.valsadex.itest24.model.user.Itest24NotificationResponse;
import com.valsadex.itest24.adapter.notification.NotificationAdapter;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainNotificationActivity extends BaseActivity {
    private static final String TAG = AppLog.getTag(MainNotificationActivity.class);
    RecyclerView recyclerView;
    LinearLayout progressLayout;
    CircularProgressView progressView;
    NotificationAdapter adapter;
    /**
     * The adapter is given this same list when it is built. Rows appear only by adding to this
     * instance and then notifying the adapter.
     */
    private List<Itest24Notification> notifications = new ArrayList<>();

    /**
     * One request body serves every page request. The load-more listener mutates its begin and
     * rowPerPage fields between calls.
     */
    private Itest24NotificationForm form = new Itest24NotificationForm();

    /**
     * Assigned only in onCreateOptionsMenu. onBackPressed reads it, so it relies on the options
     * menu having been created.
     */
    private SearchView searchView;

    @Override
    public void onBackPressed() {
        // An expanded search field is collapsed first, so Back closes the search before it leaves
        // the activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Fetches the first page. A network failure or a response with no body both pass null to
     * showNotifications, which hides the spinner and shows an error toast.
     */
    public void loadNotifications(){
        UserApiService userApiService = RetrofitClient.getRetrofit(MainNotificationActivity.this, AppUtils.getBaseUrl(MainNotificationActivity.this)).create(UserApiService.class);
        Call<Itest24NotificationResponse> call = userApiService.getNotificationList(form);
        call.enqueue(new Callback<Itest24NotificationResponse>() {
            @Override
            public void onFailure(Call<Itest24NotificationResponse> call, Throwable t) {
                // Only the throwable's cause is logged, and it can be null even when the throwable
                // itself carries a message.
                Log.e(TAG,"get list notification err: "+t.getCause());
                showNotifications(null);
            }

            @Override
            public void onResponse(Call<Itest24NotificationResponse> call, Response<Itest24NotificationResponse> response) {
                if(response.body() == null){
                    showNotifications(null);
                    return;
                }
                // This local shadows the field of the same name. It is handed to
                // showNotifications, which copies its items into the field.
                List<Itest24Notification> notifications = response.body().getLstNotificationBO();
                showNotifications(notifications);
            }
        });
    }

    /**
     * Same request as loadNotifications, but a failure or an empty body is ignored with no toast.
     * A page that arrives is passed to appendNotifications.
     */
    public void loadMoreNotifications(){
        UserApiService userApiService = RetrofitClient.getRetrofit(MainNotificationActivity.this, AppUtils.getBaseUrl(MainNotificationActivity.this)).create(UserApiService.class);
        Call<Itest24NotificationResponse> call = userApiService.getNotificationList(form);
        call.enqueue(new Callback<Itest24NotificationResponse>() {
            @Override
            public void onFailure(Call<Itest24NotificationResponse> call, Throwable t) {
                Log.e(TAG,"get list notification err: "+t.getCause());
            }

            @Override
            public void onResponse(Call<Itest24NotificationResponse> call, Response<Itest24NotificationResponse> response) {
                if(response.body() == null){
                    return;
                }
                List<Itest24Notification> notifications = response.body().getLstNotificationBO();
                appendNotifications(notifications);
            }
        });
    }

    /**
     * The spinner is hidden before the null check, so it stops whether the load succeeded or
     * failed.
     */
    public void showNotifications(List<Itest24Notification> list) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        // Null signals a failed request. An empty but non-null list falls through, adds nothing,
        // and still refreshes the adapter.
        if(list == null){
            Toast.makeText(this,"Cannot load data",Toast.LENGTH_LONG).show();
            return;
        }
        // Items are appended rather than replacing the list, so any rows already present stay.
        for (Itest24Notification notification : list) {
            notifications.add(notification);
        }
        adapter.notifyDataSetChanged();
    }

    public void appendNotifications(List<Itest24Notification> list){
        // An empty or missing page is read as the end of the data. The method returns here, so
        // adapter.finishLoading is not reached on this path.
        if(list == null || list.isEmpty()) {
            Toast.makeText(this,R.string.notify_getalldata_complete,Toast.LENGTH_SHORT).show();
            return;
        }

        // A null placeholder row is inserted and removed straight away, with matching
        // notifications. With 10 rows, null goes in at index 10, is removed, and size returns to
        // 10, which is the removed index passed to notifyItemRemoved.
        notifications.add(null);
        adapter.notifyItemInserted(notifications.size()-1);
        notifications.remove(notifications.size()-1);
        adapter.notifyItemRemoved(notifications.size());
        for (Itest24Notification notification:list) {
            notifications.add(notification);
        }
        // After the full refresh, finishLoading tells the adapter this load has ended, so it can
        // fire its load-more callback again.
        adapter.notifyDataSetChanged();
        adapter.finishLoading();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // setSupportActionBar has just been called, so getSupportActionBar returns that toolbar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(R.string.notification_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_data);
        progressLayout = (LinearLayout) findViewById(R.id.parent_progressBar);
        progressView = (CircularProgressView) findViewById(R.id.load_category_data_progress);
        // initViews uses the three views found above, so it has to run after them.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed here. The actual search behaviour comes from its action
            // view, which is set up in onCreateOptionsMenu.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Init views and apply some params
     */

    private void initViews() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the field list itself, so later adds to notifications are visible to
        // it. The value 4 is passed as is.
        adapter = new NotificationAdapter(this, recyclerView, notifications, 4);
        recyclerView.setAdapter(adapter);
        // The spinner runs until showNotifications hides it. loadMoreNotifications never touches
        // it.
        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        // SessionManager.currentUser must already be set when this activity starts.
        form.setNotificationUserid(SessionManager.currentUser.getUserId());
        form.setChannel("com.valsadex.itest24");
        form.setBegin(ConstantKey.BEGIN_REQUEST);
        form.setRowPerPage(ConstantKey.END_BEGIN_REQUEST);

        // The first request is sent before the load-more listener is attached.
        loadNotifications();

        //set the load more listener
        adapter.setOnLoadMoreListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // rowPerPage is used as the end index of the window. begin must be read from the
                // old end before that end is raised. For example, with a step of 10 and an end of
                // 10, begin becomes 11 and the end becomes 20.
                form.setBegin(form.getRowPerPage()+1);
                form.setRowPerPage(form.getRowPerPage()+ConstantKey.END_BEGIN_REQUEST);
                loadMoreNotifications();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_category, menu);
        android.app.SearchManager searchManager = (android.app.SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuSearchItem = menu.findItem(R.id.action_search);
        // This is the only place searchView is assigned. onBackPressed depends on it.
        searchView = (SearchView) menuSearchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the width limit so the expanded search field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // The filter runs on every keystroke. Returning false leaves the SearchView's
                // default handling in place.
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
