/*
 * Shows one category's documents as a paged, searchable list with native ads mixed in. onCreate
 * takes the category document from the intent, fixes its sort order and row window, and loads the
 * first page. The adapter's load-more callback moves the window, appends a null loading row and
 * calls loadData again. Each successful page is appended to items. loadNativeAds then requests a
 * batch of ads, and insertNativeAds spreads them through the new rows before the adapter redraws
 * and paging is re-armed.
 */
package com.valsadex.itest24.view.activity.document;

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
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.ui.adapter.DocumentAdapter;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListCategoryDocumentActivity extends BaseActivity {
    private static final String TAG = AppLog.getTag(ListCategoryDocumentActivity.class);

    /**
     * Static, so it is shared by every instance of this activity and keeps its value between them;
     * it starts at 8 until a first page sets it.
     */
    public static int adCount = 8;

    DocumentAdapter adapter;
    /**
     * Request document for this category. Its begin and rowPerPage fields hold the first and last
     * row of the next page's window, and they are changed in place on each page.
     */
    Itest24Document document;
    String title;
    RecyclerView recyclerView;
    /**
     * Mixes Itest24Document rows, UnifiedNativeAd rows and a trailing null while a page loads. It
     * is handed to the adapter, so each change here is followed by a notify call.
     */
    private List<Object> items = new ArrayList<>();
    LinearLayout progressContainer;
    CircularProgressView progressView;

    private SearchView searchView;

    // Native Ads

    /**
     * A list of native ads to be displayed in RecyclerView.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * AdLoader used to load ads.
     */
    private AdLoader adLoader;


    /**
     * Places ads evenly through the rows, then redraws. On a first page it spreads them from index
     * 0; on a load-more page it spreads them from lstPosition, the first new document. With no ads
     * it only refreshes.
     */
    private void insertNativeAds(boolean isLoadMore, int lstPosition) {

        if (nativeAds.size() <= 0) {
            refreshItems(isLoadMore);
            return;
        }

        int item = 0;
        if (!isLoadMore) {
            // Each insert shifts later rows, so offset - 1 documents sit between ads. With 30
            // documents and 10 ads, offset is 4 and ads land at 0, 4, 8 … 36.
            int offset = (items.size() / nativeAds.size()) + 1;
            int index = 0;
            for (UnifiedNativeAd ad : nativeAds) {
                items.add(index, ad);
                index = index + offset;
            }
        } else {
            // Counts only the new rows. With lstPosition 39, 20 new documents and 10 ads, offset
            // is 3 and ads land at 39, 42, 45 and so on.
            int offset = ((items.size() - lstPosition) / nativeAds.size()) + 1;
            item = lstPosition;
            for (UnifiedNativeAd ad : nativeAds) {
                items.add(item, ad);
                item = item + offset;
            }
        }

        // Starts an empty batch, so these ads are never inserted again by the next page.
        nativeAds = new ArrayList<>();
        refreshItems(isLoadMore);
    }

    /**
     * A load-more page that failed: its loading row goes and the window steps back to that page.
     * Paging is re-armed after the list has laid out without the row, so that layout does not ask
     * for the page again at once; the next scroll does.
     */
    private void dropLoadingRow(Itest24Document document) {
        items.remove(items.size() - 1);
        adapter.notifyItemRemoved(items.size());
        // With a step of 20 and a failed window of 21–40, rowPerPage goes back to 20, so the next
        // load-more rebuilds 21–40.
        document.setRowPerPage(document.getBegin() - 1);
        recyclerView.post(adapter::setLoaded);
    }

    /**
     * Redraws the whole list because ads may sit anywhere among the new rows. Only a load-more
     * re-arms paging here.
     */
    private void refreshItems(boolean isLoadMore) {
        adapter.notifyDataSetChanged();
        if (isLoadMore) {
            adapter.setLoaded();
        }
    }

    /**
     * Requests adCount ads. Insertion runs once, after the loader stops loading, whether the
     * ads arrived or failed.
     */
    private void loadNativeAds(final boolean isMoreData, final int lstPosition) {
        // With ads off, nothing is requested and insertion runs at once; with no ads pending, it
        // only refreshes the list.
        if (!SessionManager.showAdsBanner) {
            insertNativeAds(isMoreData, lstPosition);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_banner_native));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // Ads that arrive after showAdsBanner is turned off are dropped, but the
                    // completion check below still runs.
                    if (SessionManager.showAdsBanner) {
                        nativeAds.add(ad);
                    }
                    // isLoading stays true until the whole batch has finished, so insertion waits
                    // for the last ad rather than running once per ad.
                    if (!adLoader.isLoading()) {
                        insertNativeAds(isMoreData, lstPosition);
                    }
                }
            });

            // Both failure overloads run the same completion check, so insertion still happens
            // when the last request of a batch fails.
            builder.withAdListener(new AdListener() {
                          @Override
                          public void onAdFailedToLoad(int i) {
                              Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                              if (!adLoader.isLoading()) {
                                  insertNativeAds(isMoreData, lstPosition);
                              }
                          }

                          @Override
                          public void onAdFailedToLoad(LoadAdError loadAdError) {
                              super.onAdFailedToLoad(loadAdError);
                              Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                              if (!adLoader.isLoading()) {
                                  insertNativeAds(isMoreData, lstPosition);
                              }
                          }
                      }

            );


            // Kept in a field because the callbacks above read its isLoading state.
            adLoader = builder.build();

            // adCount is the number of ads to request. It is set only from the first page, so
            // later pages request the same count.
            adLoader.loadAds(new AdRequest.Builder().build(), adCount);
        }
    }

    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    public void hideProgress() {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Fetches one page for the given window asynchronously. A first page shows and hides the
     * progress views. A load-more expects the caller to have appended the null loading row, which
     * every outcome below removes.
     */
    public void loadData(Itest24Document document, final boolean isLoadMore) {
        if (!isLoadMore)
            showProgress();

        ItestApiService service = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this)).create(ItestApiService.class);
        Itest24CategoryRequest request = new Itest24CategoryRequest();
        List<Itest24Document> lstRequests = new ArrayList<>();
        // The API takes a list of documents; here it always holds the one shared window document.
        lstRequests.add(document);

        request.setLstDocument(lstRequests);

        Call<Itest24CategoryResponse> call = service.getDocuments(request);
        call.enqueue(new Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                // A failed first page has no loading row to remove; a failed load-more removes it
                // and steps the window back.
                if (!isLoadMore)
                    hideProgress();
                else
                    dropLoadingRow(document);
                Toast.makeText(getBaseContext(), R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                // Progress is hidden before the status check, so a first page that errors or comes
                // back empty does not leave the spinner running.
                if (!isLoadMore)
                    hideProgress();
                // Any other status code or a null body is treated as a failed page in the else
                // branch.
                if (response.code() == 200 && response.body() != null) {
                    Itest24CategoryResponse res = response.body();
                    List<Itest24Document> data = res.getLstDocument();
                    if (!isLoadMore) {
                        // An empty first page leaves items empty and requests no ads.
                        if (data == null || data.isEmpty()) {
                            Toast.makeText(ListCategoryDocumentActivity.this, getResources().getString(R.string.load_data_failed_msg), Toast.LENGTH_LONG).show();
                        } else {
                            items.addAll(data);
                            if (SessionManager.showAdsBanner) {
                                // One ad per three documents, at least one: 25 documents give 8
                                // ads, and 1 or 2 documents give 1.
                                adCount = items.size() / 3;
                                if (adCount == 0)
                                    adCount = 1;
                            } else {
                                adCount = 0;
                            }
                            // lstPosition is unused for a first page, whose ads spread from index
                            // 0.
                            loadNativeAds(isLoadMore, 0);
                        }
                    } else {
                        // An empty load-more page only removes the loading row; here the window is
                        // not stepped back and setLoaded is not called.
                        if (data == null || data.isEmpty()) {
                            items.remove(items.size() - 1); //remove null data
                            adapter.notifyItemRemoved(items.size()); //Remove loading item
                            Toast.makeText(ListCategoryDocumentActivity.this, R.string.notify_getalldata_complete, Toast.LENGTH_SHORT).show();
                        } else {
                            items.remove(items.size() - 1); //remove null data
                            adapter.notifyItemRemoved(items.size()); //Remove loading item
                            // Captured after the loading row is gone, so it is the index of the
                            // first new document, where this page's ads start.
                            int lstPosition = items.size();
                            items.addAll(data);
                            loadNativeAds(isLoadMore, lstPosition);
                        }
                    }
                } else {
                    if (isLoadMore)
                        dropLoadingRow(document);
                    Toast.makeText(getBaseContext(), R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // An open search box is collapsed first; a second back press leaves the activity.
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Itest24Document document = null;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            document = (Itest24Document) bundle.getSerializable("child_category_document");
            title = bundle.getString("category_document_title");
            // A missing document closes the activity before any view is bound.
            if (document == null) {
                finish();
                return;
            } else {
                this.document = document;
                // Every request from this screen asks for status 1 documents sorted by
                // countDownload in descending order.
                document.setStatus(1l);
                document.setFieldOrder("countDownload");
                document.setOrderValue("DESCENDING");
            }
        }
        recyclerView = findViewById(R.id.recycler_data);
        progressContainer = findViewById(R.id.parent_progressBar);
        progressView = findViewById(R.id.load_category_data_progress);
        adapter = new DocumentAdapter(this, recyclerView, items, 4);
        recyclerView.setAdapter(adapter);

        // rowPerPage is used as the window's last row, not as a page size, so the first window
        // runs from BEGIN_REQUEST to END_BEGIN_REQUEST.
        this.document.setBegin(ConstantKey.BEGIN_REQUEST);
        this.document.setRowPerPage(ConstantKey.END_BEGIN_REQUEST);

        adapter.setOnLoadMoreListener(new SimpleCallback() {
            @Override
            public void onDone() {
                Itest24Document tmpDocument = ListCategoryDocumentActivity.this.document;
                // The window advances by END_BEGIN_REQUEST: with a step of 20, window 1–20 becomes
                // 21–40.
                tmpDocument.setBegin(tmpDocument.getRowPerPage() + 1);
                tmpDocument.setRowPerPage(tmpDocument.getRowPerPage() + ConstantKey.END_BEGIN_REQUEST);

                // A null item is the loading row at the end of the list. onResponse removes it, or
                // dropLoadingRow when the page fails.
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);

                loadData(ListCategoryDocumentActivity.this.document, true);
            }
        });

        loadData(this.document, false);
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters the adapter's rows; returning false leaves the
                // SearchView's default handling in place.
                adapter.getFilter().filter(newText);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters with the same text, and returning false lets the SearchView
                // also run its default search with the searchable info set above.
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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
