/*
 * Loads the current user's test history from a Retrofit endpoint, appends the results to the items
 * list, then mixes native ads into that list before the adapter redraws. onCreate sets up the
 * toolbar, the RecyclerView and a TestListAdapter2 over items, shows a spinner and calls
 * loadTestHistory. Its callback hands the result list, or null on failure or an empty body, to
 * showResults. showResults hides the spinner, appends the results, sets adCount from the result
 * count and calls loadNativeAds. loadNativeAds either inserts at once or waits for the AdLoader to
 * finish, and insertNativeAds then splices the ads into items. Search text is filtered through the
 * adapter's filter, and back collapses an open search before leaving.
 */
package com.valsadex.itest24.view.activity.test;

import android.app.SearchManager;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.adapter.TestListAdapter2;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Shows the user's test history with native ads mixed into the same list. items holds both
 * Itest24Results and UnifiedNativeAd entries, which is why it is typed List<Object>.
 */
public class ListTestAttendHistoryActivity extends BaseActivity {
    /**
     * Log tag taken from AppLog; it is used when the history request fails.
     */
    private static final String TAG = AppLog.getTag(ListTestAttendHistoryActivity.class);

    CircularProgressView progressView;
    LinearLayout progressLayout;
    RecyclerView recyclerView;

    TestListAdapter2 adapter;
    private SearchView searchView;
    /**
     * Handed to TestListAdapter2 in onCreate and never reassigned afterwards; results and ads are
     * added to it in place, and each change is followed by adapter.notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Public and static, so the value set by the last showResults call is shared by every
     * instance. It is passed to nativeAdLoader.loadAds as the second argument.
     */
    public static int adCount = 3;
    /**
     * Rebuilt on each loadNativeAds call while ads are on; both callbacks read it to ask
     * isLoading, so it is assigned before loadAds starts the request.
     */
    private AdLoader nativeAdLoader;
    /**
     * Collects ads delivered by the loader until insertNativeAds splices them into items.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * Spreads the collected ads evenly over items, then empties nativeAds so a later call cannot
     * insert the same ads twice. When no ads were collected it only refreshes the adapter.
     */
    private void insertNativeAds(boolean isUpdate, int position) {
        // With no ads there is nothing to splice, but the adapter must still be told about the
        // results showResults just appended.
        if (nativeAds.size() <= 0) {
            refreshAdapter(isUpdate);
            return;
        }
        if (!isUpdate) {
            // Spreads the ads over the whole list. Example: 10 results and 3 ads give offset
            // 10/3+1 = 4, so ads land at 0, 4 and 8 with three results between them. The index
            // never passes items.size(), since after k inserts it is k*offset while the size is
            // n+k.
            int offset = items.size() / nativeAds.size() + 1;
            int index = 0;
            for (UnifiedNativeAd ad : nativeAds) {
                items.add(index, ad);
                index = index + offset;
            }
        } else {
            // Spreads the ads only over the part of the list after position. Example: 12 items,
            // position 8 and 2 ads give offset 4/2+1 = 3, so ads land at 8 and 11.
            int offset = (items.size() - position) / nativeAds.size() + 1;
            for (UnifiedNativeAd ad : nativeAds) {
                items.add(position, ad);
                position = position + offset;
            }
        }
        nativeAds = new ArrayList<>();
        refreshAdapter(isUpdate);
    }

    /**
     * Always a full redraw; the update path also calls the adapter's onItemsUpdated hook.
     */
    private void refreshAdapter(boolean isUpdate) {
        adapter.notifyDataSetChanged();
        if (isUpdate) {
            adapter.onItemsUpdated();
        }
    }

    /**
     * With ads off, insertion runs at once on whatever nativeAds already holds. Otherwise the ad
     * callback and the failure callback both try insertion, and it goes ahead only once
     * nativeAdLoader.isLoading() returns false, so the ads collected so far go in together.
     */
    private void loadNativeAds(boolean isUpdate, int pos) {
        if (!SessionManager.showAdsBanner) {
            insertNativeAds(isUpdate, pos);
        } else {
            // A new loader is built on every call, keyed by the native ad unit string resource.
            AdLoader.Builder builder = new AdLoader.Builder(ListTestAttendHistoryActivity.this, getString(R.string.admob_banner_native));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            // Checked again inside the callback because the static flag can change
                            // while the request is in flight. An ad that arrives after that is
                            // dropped, but insertion still goes ahead.
                            if (SessionManager.showAdsBanner) {
                                nativeAds.add(ad);
                            }
                            if (!nativeAdLoader.isLoading()) {
                                insertNativeAds(isUpdate, pos);
                            }
                        }
                    }
            );
            builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                            if (!nativeAdLoader.isLoading()) {
                                insertNativeAds(isUpdate, pos);
                            }
                        }
                    }
            );
            nativeAdLoader = builder.build();
            // Asks AdMob for a batch of adCount ads in one request; showResults sets adCount
            // before this runs.
            nativeAdLoader.loadAds((new AdRequest.Builder()).build(), adCount);
        }
    }

    public void loadTestHistory(){
        // Builds the service on each call against the base URL that AppUtils supplies.
        UserApiService api = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this)).create(UserApiService.class);
        UsersForm form = new UsersForm();
        // Reads SessionManager.currentUser directly, so a signed-in user must already be set when
        // this runs.
        form.setUserId(SessionManager.currentUser.getUserId());
        retrofit2.Call<Itest24ProfileDataResponse> call = api.getTestHistory(form);
        // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why
        // showResults can touch views directly.
        call.enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onFailure(retrofit2.Call<Itest24ProfileDataResponse> call, Throwable throwable) {
                Log.e(TAG, "updateWallet err: " + throwable.getCause());
                // A network failure and an empty body both end in showResults(null), which shows
                // the data-not-found toast.
                showResults(null);
            }

            @Override
            public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> t) {

                // Retrofit also returns a null body for non-2xx responses, so server errors take
                // this branch too.
                if(t.body() == null){
                    showResults(null);
                } else {
                    // The list inside the body may itself be null, and showResults treats that
                    // like a failure.
                    List<Itest24Results> lstItest24Results = t.body().getLstItest24Results();
                    showResults(lstItest24Results);
                }
            }
        });
    }

    public void showResults(List<Itest24Results> lstItest24Results){
        // The spinner is hidden on every outcome, before the branch on the result.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        if(lstItest24Results == null) {
            Toast.makeText(this, getResources().getString(R.string.data_not_found), Toast.LENGTH_LONG).show();
        } else {
            // Results are appended after whatever items already holds.
            for(Itest24Results resultItem: lstItest24Results){
                items.add(resultItem);
            }
            if(SessionManager.showAdsBanner){
                // One ad per three results, clamped to the range 1 to 5. Examples: 10 results give
                // 3 ads, 2 results give 0 raised to 1, and 20 results give 6 capped at 5.
                adCount = items.size()/3;
                if(adCount == 0){
                    adCount = 1;
                }
                if(adCount > 5) {
                    adCount = 5;
                }
            } else {
                // With ads off, adCount is 0 and loadNativeAds inserts at once without requesting
                // anything.
                adCount = 0;
            }
            // false and 0 select the whole-list spread in insertNativeAds.
            loadNativeAds(false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // searchView is assigned in onCreateOptionsMenu, which must have run before this is
        // reached. An expanded search is collapsed first, and only a second back press leaves.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_category_data);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );
        setTitle(R.string.test_history);

        recyclerView = findViewById(R.id.recycler_data);
        progressLayout = findViewById(R.id.parent_progressBar);
        progressView = findViewById(R.id.load_category_data_progress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // items is handed over as the adapter's backing list; the third argument is passed as is.
        adapter = new TestListAdapter2(this, items,4);
        recyclerView.setAdapter(adapter);

        // The spinner stays visible until showResults hides it.
        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        // The request starts last, after the adapter exists, because showResults and the ad
        // insertion drive that adapter.
        this.loadTestHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The menu item's action view must be the androidx SearchView for this cast to hold.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String query) {
                        // Filtering runs on each keystroke as well as on submit, so the list
                        // narrows while typing. Returning false leaves the SearchView's default
                        // handling in place.
                        adapter.getFilter().filter(query);
                        return false;
                    }

                    public boolean onQueryTextSubmit(String query) {
                        adapter.getFilter().filter(query);
                        return false;
                    }
                }
        );
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item expands its own action view, so the click is consumed here.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
