/*
 * Lists the lessons of one category in a RecyclerView, mixing in native ads and loading further
 * pages as the user scrolls. onCreate builds a publish-only lessons form from the category in the
 * intent and requests the first page; onLessonsLoaded appends that page and onLessonsRefreshed
 * appends later ones. Both pass through loadAds, which either requests native ads or goes straight
 * to insertAds, where pending ads are spread among the newly added rows before the adapter is
 * notified. The items list given to LessonsAdapter holds lessons, ads and a null placeholder row
 * while a page loads. A search view filters the adapter as text is typed.
 */
package com.valsadex.itest24.view.activity.lessons;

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
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.LessonRequestCallback;
import com.valsadex.itest24.callback.ListResultCallback;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.presenter.LessonsPresenterImpl;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24LessonsForm;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.lessons.adapter.LessonsAdapter;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ListCategoryLessonsActivity extends BaseActivity implements ListResultCallback {
    static {
        AppLog.getTag(ListCategoryLessonsActivity.class);
    }

    /**
     * Number of native ads requested per load, recomputed in onLessonsLoaded as one per three
     * lessons, at least one, or zero with ads off; later pages reuse the value set for the first
     * page, and being static it is shared by every instance.
     */
    public static int adCount = 3;
    RecyclerView recyclerView;
    CircularProgressView progressView;
    LinearLayout progressContainer;

    String categoryTitle;
    private SearchView searchView;
    private LessonRequestCallback presenter;
    LessonsAdapter adapter;
    /**
     * Mixes Itest24Lessons, UnifiedNativeAd and a null loading row; each change here is followed
     * by an adapter notify call.
     */
    private List<Object> items = new ArrayList<>();
    Itest24LessonsForm lessonsForm;
    /**
     * Ads that have arrived but not yet been placed; insertAds replaces it with an empty list
     * after placing them.
     */
    private List<UnifiedNativeAd> pendingAds = new ArrayList<>();
    /**
     * The {@link AdLoader} that will be used to load ads.
     */
    private AdLoader adLoader;


    private void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));
        presenter = new LessonsPresenterImpl(serviceLocator, this);
    }


    /**
     * Spreads every pending ad evenly over the rows added by the current load. offset is new rows
     * per ad plus one, so rows fall between ads: a first load of 10 lessons with 3 ads gives
     * offset 10/3+1 = 4 and ads at 0, 4 and 8 of the growing list; a later page starting at 20
     * with 10 new rows puts them at 20, 24 and 28. With no pending ads it only refreshes the
     * adapter.
     */
    private void insertAds(boolean pagination, int start) {
        if (pendingAds.size() <= 0) {
            refreshAdapter(pagination);
            return;
        }
        if(!pagination) {
            int offset = (items.size() / pendingAds.size()) + 1;
            int index = 0;
            for (UnifiedNativeAd ad : pendingAds) {
                items.add(index, ad);
                index = index + offset;
            }
        } else {
            int newItemCount = items.size() - start;
            int offset = (newItemCount / pendingAds.size()) + 1;
            int index = start;
            for (UnifiedNativeAd ad : pendingAds) {
                items.add(index, ad);
                index = index + offset;
            }
        }
        // Clear the list.
        pendingAds = new ArrayList<>();
        refreshAdapter(pagination);
    }
    /**
     * For a page load the adapter's loading state is also reset through resetLoading after the
     * data change is announced.
     */
    private void refreshAdapter(boolean pagination){
        adapter.notifyDataSetChanged();
        if (pagination){
            adapter.resetLoading();
        }
    }

    /**
     * With ads switched off the new rows are shown at once. Otherwise adCount native ads are
     * requested; each arrival is queued, and insertAds runs as soon as the loader reports it is no
     * longer loading, whether the last request succeeded or failed, so the list refresh waits for
     * the whole batch.
     */
    private void loadAds(boolean pagination, int start) {
        if (!SessionManager.showAdsBanner) {
            insertAds(pagination, start);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_banner_native));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // The flag is checked again here; an ad arriving with ads switched off is
                    // dropped but still lets placement go ahead.
                    if (SessionManager.showAdsBanner) {
                        pendingAds.add(ad);
                    }
                    // adLoader is assigned before loadAds is called, so it is already set when
                    // these callbacks run.
                    if (!adLoader.isLoading()) {
                        insertAds(pagination, start);
                    }
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                            + " load another.");
                    if (!adLoader.isLoading()) {
                        insertAds(pagination, start);
                    }
                }
            });

            adLoader = builder.build();
            // Load the Native ads.
            adLoader.loadAds(new AdRequest.Builder().build(), adCount);
        }
    }


    @Override
    public void onTestsLoaded(List<Itest24Tests> list) {
    }

    @Override
    public void onLessonsDetailLoaded(List<Itest24LessonsDetail> list) {
    }

    @Override
    public void onCategoriesLoaded(List<Itest24Category> list) {
    }

    /**
     * Handles the first page. A null list only shows an error toast, with the spinner already
     * hidden. The ad count follows the page size: 10 lessons give 10/3 = 3 ads, and 2 lessons give
     * 0, which is raised to 1.
     */
    @Override
    public void onLessonsLoaded(List<Itest24Lessons> list) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        if (list == null) {
            Toast.makeText(this, getResources().getString(R.string.load_data_failed_msg), Toast.LENGTH_LONG).show();
        } else {
            setTitle(categoryTitle);
            for(Itest24Lessons lessons : list){
                items.add(lessons);
            }
            if (SessionManager.showAdsBanner){
                adCount = (list.size() / 3);
                if(adCount == 0){
                    adCount = 1;
                }
            } else {
                adCount = 0;
            }

            // pagination false with start 0 spreads the ads across the whole list.
            loadAds(false, 0);

        }
    }

    /**
     * Handles a later page. Both branches first drop the last row, expected to be the null
     * placeholder added by the load-more callback; its old index equals the new size, which is why
     * notifyItemRemoved gets items.size(). A null or empty page is treated as the end of the data.
     */
    @Override
    public void onLessonsRefreshed(List<Itest24Lessons> list) {
        if (list == null || list.isEmpty()) {
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            Toast.makeText(this, R.string.notify_getalldata_complete, Toast.LENGTH_SHORT).show();
        } else {
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            // New rows begin here, after the placeholder is gone, so insertAds spreads ads only
            // over rows from this index on.
            int start = items.size();
            for (Itest24Lessons lessons : list) {
                items.add(lessons);
            }
            loadAds(true, start);
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded search view is collapsed first, so a second back press is needed to leave.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_category_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The intent must carry the category under "category_lessons"; only its category and child
        // category ids go into the form, and a missing entry finishes the activity.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            Itest24Lessons lessons = (Itest24Lessons) mBundle.getSerializable("category_lessons");
            categoryTitle = mBundle.getString("category_lessons_title");
            if (lessons == null) {
                finish();
                return;
            }
            lessonsForm = new Itest24LessonsForm();
            lessonsForm.setLessonsStatus("publish");
            lessonsForm.setCategoryId(lessons.getCategoryId());
            lessonsForm.setChildCategoryId(lessons.getChildCategoryId());
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_data);
        progressContainer = (LinearLayout) findViewById(R.id.parent_progressBar);
        progressView = (CircularProgressView) findViewById(R.id.load_category_data_progress);

        adapter = new LessonsAdapter(this, recyclerView, items, 4);
        recyclerView.setAdapter(adapter);

        initPresenter();

        // The first page uses the preset begin and rows-per-page constants; the load-more callback
        // moves this window forward for each later page.
        lessonsForm.setBegin(ConstantKey.BEGIN_REQUEST);
        lessonsForm.setRowPerPage(ConstantKey.END_BEGIN_REQUEST);
        presenter.loadLessonsList(lessonsForm);
        progressContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        //set load more listener for the RecyclerView adapter
        adapter.setLoadMoreListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // Advances the window: if rowPerPage was N, begin becomes N+1 and rowPerPage
                // becomes N plus END_BEGIN_REQUEST, so the bound grows by one page per call. A
                // null row is then appended as the placeholder that onLessonsRefreshed removes.
                lessonsForm.setBegin(lessonsForm.getRowPerPage() + 1);
                lessonsForm.setRowPerPage(lessonsForm.getRowPerPage() + ConstantKey.END_BEGIN_REQUEST);
                //add progress item
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);
                //load more data.
                presenter.loadLessons(lessonsForm);
            }
        });
    }

    /**
     * The search view assigned here is also what onBackPressed collapses. Each keystroke and each
     * submit sends the query to the adapter's filter, and returning false keeps the default submit
     * handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The search item is consumed here because its action view performs the search itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
