/*
 * Lists tests for a category or test form received through the launching intent, with native ads
 * mixed between them and more pages fetched when the adapter reports load-more. onCreate builds
 * testsForm, wires TestListAdapter to the shared items list and asks TestPresenterImpl for the
 * first page. The presenter answers through the ViewCallback overrides. onTestsFiltered appends a
 * result, while onTestListLoaded replaces the null load-more placeholder with the next page. Both
 * then call loadNativeAds, which fetches ads when SessionManager.showAdsBanner is set and ends in
 * insertAds spreading them through items before the adapter refreshes. The filter dialog rewrites
 * testsForm, clears items and restarts from the first page.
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
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.LoadAdError;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.callback.TestRequestCallback;
import com.valsadex.itest24.callback.ViewCallback;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.presenter.TestPresenterImpl;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.view.activity.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class ListCategoryTestActivity extends BaseActivity implements ViewCallback {
    private static final String TAG = AppLog.getTag(ListCategoryTestActivity.class);

    RecyclerView recyclerView;
    TestListAdapter adapter;
    CircularProgressView progressView;
    LinearLayout progressLayout;

    Itest24TestsForm testsForm;
    String categoryTitle;

    private SearchView searchView;

    private AdLoader adLoader;
    /**
     * Holds Itest24Tests rows, the UnifiedNativeAd objects placed by insertAds and, during a
     * load-more, a trailing null placeholder. The adapter is given this list, and the filter
     * dialog swaps in a new one through adapter.setItems.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Ads delivered by the current AdLoader wait here until insertAds places them. The list is
     * replaced with an empty one after insertion and before a filtered reload.
     */
    private List<UnifiedNativeAd> pendingAds = new ArrayList<>();
    /**
     * Static, so a value computed in one instance carries over to the next. It is passed to
     * adLoader.loadAds as the second argument.
     */
    public static int adCount = 8;


    /**
     * Built in initPresenter with this activity as its view, so results come back through the
     * ViewCallback methods below.
     */
    private TestRequestCallback presenter;

    private void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));
        presenter = new TestPresenterImpl(serviceLocator, this);

    }

    /**
     * Every path ends in finishLoading, whether or not any ads are pending, so each call from
     * loadNativeAds refreshes the adapter.
     */
    private void insertAds(boolean isLoadMore, int startPosition) {
        if (pendingAds.size() <= 0) {
            finishLoading(isLoadMore);
            return;
        }

        if (!isLoadMore) {
            // Example for a first load of 12 tests and 4 ads: offset is 12/4+1 = 4, so ads go in
            // at 0, 4, 8 and 12. Each insert shifts the later rows, leaving every ad followed by 3
            // tests. Index k*offset never passes the list size, which grows by one per insert.
            int offset = (items.size() / pendingAds.size()) + 1;

            int index = 0;
            for (UnifiedNativeAd ad : pendingAds) {
                items.add(index, ad);
                index = index + offset;
            }
        } else {
            // The same spacing is applied only from startPosition on. With 10 old rows, 6 new
            // tests and 2 ads, offset is 6/2+1 = 4, so ads land at 10 and 14 and earlier rows keep
            // their places.
            int offset = ((items.size() - startPosition) / (pendingAds.size())) + 1;

            int index = startPosition;
            for (UnifiedNativeAd ad : pendingAds) {
                items.add(index, ad);
                index = index + offset;
            }
        }

        // A fresh empty list is assigned, so ads already placed are not inserted again by a later
        // call.
        pendingAds = new ArrayList<>();
        finishLoading(isLoadMore);
    }

    /**
     * notifyDataSetChanged covers all the insertions at once. resetLoading is called only on the
     * load-more path, after onTestListLoaded has removed the placeholder.
     */
    private void finishLoading(boolean isLoadMore) {
        adapter.notifyDataSetChanged();
        if (isLoadMore) {
            adapter.resetLoading();
        }
    }

    /**
     * The ad callbacks capture isLoadMore and startPosition, so insertion uses the positions from
     * when loading began even though it runs later.
     */
    private void loadNativeAds(boolean isLoadMore, int startPosition) {
        // With ads off, insertAds runs at once and the list is refreshed without any AdLoader.
        if (!SessionManager.showAdsBanner) {
            insertAds(isLoadMore, startPosition);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_banner_native));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The flag is checked again on delivery. An ad arriving after ads were turned
                    // off is dropped, but its callback can still finish the load.
                    if (SessionManager.showAdsBanner) {
                        pendingAds.add(unifiedNativeAd);
                    }
                    // Every callback, success or failure, checks adLoader.isLoading(). Insertion runs from
                    // the one that sees it false.
                    if (!adLoader.isLoading()) {
                        insertAds(isLoadMore, startPosition);
                    }
                }
            });
            // Both failure overloads log and, like the success path, insert only once
            // adLoader.isLoading() is false. This way a failing last request still refreshes the
            // list.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                    if (!adLoader.isLoading()) {
                        insertAds(isLoadMore, startPosition);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                    if (!adLoader.isLoading()) {
                        insertAds(isLoadMore, startPosition);
                    }
                }
            });
            // adLoader must be assigned before loadAds, because every callback reads
            // adLoader.isLoading().
            adLoader = builder.build();
            // Load-more requests reuse the adCount last set by onTestsFiltered, since
            // onTestListLoaded does not recompute it.
            adLoader.loadAds(new AdRequest.Builder().build(), adCount);
        }
    }

    /**
     * Runs in onCreate and again each time a filter is applied; hideLoading reverses it.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    /**
     * Back first collapses an expanded search view. Only when search is already collapsed does the
     * activity handle Back normally.
     */
    @Override
    public void onBackPressed() {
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

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Itest24Tests category = (Itest24Tests) bundle.getSerializable("category_test");
            Itest24TestsForm test = (Itest24TestsForm) bundle.getSerializable("subject_test");
            categoryTitle = bundle.getString("category_test_title");

            // Either extra can open the screen. A supplied test form is reused as is; otherwise a
            // new form is filled from the category ids. Both paths set test type 1, and with
            // neither extra the activity closes before any view setup.
            if (category == null && test == null) {
                finish();
                return;
            }

            if (test != null) {
                testsForm = test;
                testsForm.setTestType(1L);
            } else {
                testsForm = new Itest24TestsForm();
                testsForm.setTestType(1L);
                testsForm.setCategoryId(category.getCategoryId());
                testsForm.setChildCategoryId(category.getChildCategoryId());
            }
        }

        recyclerView = findViewById(R.id.recycler_data);
        progressLayout = findViewById(R.id.parent_progressBar);
        progressView = findViewById(R.id.load_category_data_progress);
        adapter = new TestListAdapter(this, recyclerView, items, 4);
        recyclerView.setAdapter(adapter);

        initPresenter();

        // Paging starts at ConstantKey.BEGIN_REQUEST with ConstantKey.END_BEGIN_REQUEST rows. The
        // filter dialog resets paging with the same three setters.
        testsForm.setBegin(ConstantKey.BEGIN_REQUEST);
        testsForm.setRowPerPage(ConstantKey.END_BEGIN_REQUEST);
        testsForm.setTestEnabled(1L);

        // The result arrives later through the ViewCallback methods; the spinner started next
        // stays until hideLoading runs.
        presenter.loadTestQuestions(testsForm);
        showLoading();


        adapter.setOnLoadMoreListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // rowPerPage acts as a running end position. If it were 20 with a step of 20, the
                // next request would use begin 21 and rowPerPage 40.
                testsForm.setBegin(testsForm.getRowPerPage() + 1);
                testsForm.setRowPerPage(testsForm.getRowPerPage() + ConstantKey.END_BEGIN_REQUEST);
                testsForm.setTestEnabled(1L);

                // The null row marks the loading footer; onTestListLoaded removes this last row
                // before adding results.
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);

                // Load-more goes through presenter.startTest, while the first load and filtering
                // use loadTestQuestions.
                presenter.startTest(testsForm);
            }
        });


    }

    public void showFilterDialog() {
        // With no time filter set, all four options start checked.
        Integer[] selectedArr = new Integer[]{0, 1, 2, 3};
        if (testsForm.getTestTime() == null) {
            // DO NOTHING HERE
        } else {
            selectedArr = new Integer[]{-1, -1, -1, -1};

            // testTime is stored negated. A saved -1560 reads "-1560", which contains "15" and
            // "60", so options 0 and 2 are checked again.
            String time = testsForm.getTestTime().toString();
            if (time.contains("15")) {
                selectedArr[0] = 0;
            }
            if (time.contains("45")) {
                selectedArr[1] = 1;
            }
            if (time.contains("60")) {
                selectedArr[2] = 2;
            }
            if (time.contains("61")) {
                selectedArr[3] = 3;
            }
        }

        MaterialDialog.Builder adb = new MaterialDialog.Builder(this);
        adb.title("Chọn điều kiện lọc");
        adb.items(R.array.filter_seach_test_array);
        adb.itemsCallbackMultiChoice(selectedArr, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] questionTimes) {
                dialog.dismiss();
                // Checked options are concatenated as codes in the order of which. Choosing 0 and
                // 2 gives "1560", stored as -1560.
                String time = "";
                for (int i = 0; i < which.length; i++) {
                    if (which[i] == 0) {
                        time += "15";
                    } else if (which[i] == 1) {
                        time += "45";
                    } else if (which[i] == 2) {
                        time += "60";
                    } else if (which[i] == 3) {
                        time += "61";
                    }
                }

                // Paging is reset so the filtered list starts again from the first page.
                testsForm.setBegin(ConstantKey.BEGIN_REQUEST);
                testsForm.setRowPerPage(ConstantKey.END_BEGIN_REQUEST);
                testsForm.setTestEnabled(1L);

                // When nothing is checked, time stays empty and testTime keeps its previous value.
                if (time != null && !time.isEmpty()) {
                    testsForm.setTestTime(-1 * Long.parseLong(time));
                }

                showLoading();
                // items is replaced by a new list. setItems passes that same list to the adapter
                // so later appends reach it.
                items = new ArrayList<>();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                // Ads still waiting from the earlier load are dropped before the new request.
                pendingAds = new ArrayList<>();
                presenter.loadTestQuestions(testsForm);

                return true;
            }
        });
        adb.positiveText(R.string.choose);
        adb.positiveColor(getResources().getColor(R.color.colorAccent));
        adb.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        // The filter item of menu_category is made visible here and opens showFilterDialog when
        // tapped.
        menu.findItem(R.id.action_filter).setVisible(true);
        menu.findItem(R.id.action_filter).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showFilterDialog();
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // searchView is first assigned here, after onCreate; onBackPressed reads it.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onCategoryListLoaded(List<Itest24Category> categories) {
    }

    @Override
    public void onTestListLoaded(List<Itest24Tests> testList) {
        // Both branches first remove the trailing null placeholder added by the load-more
        // listener. notifyItemRemoved gets the new size, which equals the removed row's old index.
        if (testList == null || testList.isEmpty()) {
            // REMOVE LOADING
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            // An empty page means there is nothing more to add, so no ads are requested on this
            // path.
            Toast.makeText(this, R.string.notify_getalldata_complete, Toast.LENGTH_SHORT).show();
            // No data left
        } else {
            // REMOVE LOADING
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            // FOUND AND ADD MORE DATA
            int lastItm = items.size();
            for (Itest24Tests ques : testList) {
                items.add(ques);
            }
            loadNativeAds(true, lastItm);
        }
    }

    @Override
    public void onQuestionsLoaded(List<Itest24Questions> lstData) {

    }

    @Override
    public void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> lstData) {

    }

    @Override
    public void onTestHistoryLoaded(List<Itest24Tests> lstData) {

    }

    @Override
    public void onTestsFiltered(List<Itest24Tests> testList) {
        // Unlike onTestListLoaded, this removes no placeholder: it hides the progress views and
        // appends the whole result to items.
        hideLoading();
        if (testList == null) {
            Toast.makeText(this, getResources().getString(R.string.load_data_failed_msg), Toast.LENGTH_LONG).show();
        } else {
            setTitle(categoryTitle);

            for (Itest24Tests ques : testList) {
                items.add(ques);
            }

            if (SessionManager.showAdsBanner) {
                // One ad per three tests, at least one when ads are on: 20 tests give 6 ads and 2
                // tests give 1. With ads off, adCount becomes 0.
                adCount = items.size() / 3;
                adCount = adCount == 0 ? 1 : adCount;
            } else {
                adCount = 0;
            }

            // Position 0 with isLoadMore false spreads the ads over the whole list from the top.
            loadNativeAds(false, 0);
        }
    }

    /**
     * Called from onTestsFiltered; showLoading starts the spinner again on each new filter.
     */
    public void hideLoading() {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

}
