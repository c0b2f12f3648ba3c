/*
 * Turns a mixed list of test records, null placeholders and native ads into RecyclerView rows,
 * picking one of three row kinds from each item's type. The constructor's viewType selects the
 * layout. Mode 4 uses the card layout with download/delete, favourite, share and start buttons,
 * and adds scroll-driven paging that calls the load-more listener once per page until resetLoading
 * is called. Filtering builds a new shown list from allItems and leaves allItems unchanged.
 * Downloading and deleting a test update both the DatabaseHelper records and the shared
 * SessionManager.downloadedTestIds string, so the two stay in step. Paid tests opened by non-VIP
 * users lead to a payment prompt instead of the test.
 */
package com.valsadex.itest24.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.Downloader;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.download.FileDownloader;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.view.activity.main.PaymentActivity;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;
import com.valsadex.itest24.view.activity.test.TestingActivity;
import com.valsadex.itest24.view.activity.test.TestingActivityV2Webview;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows are built from an untyped list: an Itest24Tests is a test row, null is a loading row, and a
 * UnifiedNativeAd is an ad row. The screen mode passed to the constructor decides which test
 * layout is used and whether the card actions are bound.
 */
public class TestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * items is the list being shown and allItems is the unfiltered source. Both start as the same
     * list reference, so they stay one list until setItems or a filter result replaces items.
     */
    private List<Object> items, allItems;
    /**
     * lastVisible and totalItemCount are refreshed on every scroll event. viewType is the screen
     * mode (4 means the card layout with paging), not the per-row kind returned by
     * getItemViewType.
     */
    private int lastVisible, totalItemCount, viewType;
    /**
     * Set to true when a load-more request fires and cleared only by resetLoading, so each page
     * triggers at most one request.
     */
    private boolean loading;
    /**
     * With 20 items the request fires once the last visible position reaches 15, because 20 <= 15
     * + 5.
     */
    private int loadMoreThreshold = 5;
    private SimpleCallback listener;
    private Context context;

    /**
     * The "##" pattern prints the already-integer percentage without leading zeros, so 7 is shown
     * as "7" and 0 as "0".
     */
    DecimalFormat percentFormat = new DecimalFormat("##");
    private ItestApiService apiService;
    /**
     * One helper backs both the favourite ids and the downloaded-test records used by the card
     * actions.
     */
    private DatabaseHelper savedTests;

    /**
     * In mode 4 the RecyclerView must already have a LinearLayoutManager attached, because it is
     * cast and read on every scroll.
     */
    public TestListAdapter(Context context, RecyclerView recyclerView, List<Object> list, int viewType) {
        this.items = list;
        this.allItems = list;
        this.context = context;
        this.viewType = viewType;

        apiService = RetrofitClient.getRetrofit(this.context, AppUtils.getBaseUrl(context))
                .create(ItestApiService.class);
        savedTests = new DatabaseHelper(this.context);

        // Only the card screen pages its data, so the other modes register no scroll listener.
        if (viewType == 4) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read fresh on each scroll, so the threshold check sees items
                    // the caller has just appended.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                    // Ask for more items once the end of the list is within the threshold
                    if (!loading && totalItemCount > 0 && totalItemCount <= lastVisible + loadMoreThreshold) {
                        // loading is set even when no listener is registered, so nothing more
                        // fires until resetLoading is called.
                        if (listener != null) listener.onDone();
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Only the shown list is replaced; allItems keeps the constructor list, so an empty filter
     * query later brings back that original list. The caller is responsible for notifying the
     * adapter.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    /**
     * The caller must call this after appending a page; until then the scroll listener sends no
     * further load-more requests.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * The callback's onDone is used as the load-more signal from the scroll listener.
     */
    public void setOnLoadMoreListener(SimpleCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    // 0 = test item, 1 = loading row, 2 = native ad
    @Override
    public int getItemViewType(int position) {
        // A null entry is a placeholder for the loading spinner, usually appended while a page is
        // being fetched.
        if (items.get(position) == null)
            return 1;
        else if (items.get(position) instanceof UnifiedNativeAd)
            return 2;
        else
            return 0;
    }

    /**
     * A new Filter is built on every call, so it keeps no state between queries.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A test matches when its name contains the query ignoring case, or when its code
                // equals the query exactly with case kept. For example, "math" matches the name
                // "Basic Math", but code "AB12" is not matched by "ab12".
                String charString = constraint.toString();
                List<Object> result;
                // An empty query returns the full source list itself, including ads and
                // placeholders.
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    ArrayList<Object> filteredList = new ArrayList<>();
                    // Only test records are checked, so ads and loading placeholders drop out of
                    // any non-empty search.
                    for (Object obj : allItems) {
                        if (obj instanceof Itest24Tests) {
                            if (((Itest24Tests) obj).getTestName().toLowerCase().contains(charString.toLowerCase()) ||
                                    ((Itest24Tests) obj).getTestCode().equals(charString)) {
                                filteredList.add(obj);
                            }
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Filter delivers results on the main thread, so the shown list can be swapped and
                // redrawn here.
                items = (ArrayList<Object>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // This local per-row kind hides the field of the same name; the screen mode is read below
        // as this.viewType.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                TestViewHolder testViewHolder = (TestViewHolder) holder;

                final Itest24Tests test = (Itest24Tests) items.get(position);

                testViewHolder.nameText.setText(test.getTestName());

                // A positive price marks a paid test. It shows the VIP badge and never the
                // new-test badge.
                if (test.getTestPrice() != null && test.getTestPrice() > 0) {
                    testViewHolder.vipIcon.setVisibility(View.VISIBLE);
                    testViewHolder.statusIcon.setVisibility(View.GONE);
                } else {
                    // The current time is compared with the creation date in milliseconds.
                    Date date = new Date();
                    // Tests created within the last three days are marked as new
                    if (test.getTestCreatedate() != null && (date.getTime() - test.getTestCreatedate().getTime()) <= 259200000L) {
                        testViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        testViewHolder.statusIcon.setVisibility(View.GONE);
                    }
                    testViewHolder.vipIcon.setVisibility(View.GONE);
                }

                // The creator, code, duration and question count are filled in for every layout.
                testViewHolder.creatorText.setText(test.getUserName());
                testViewHolder.codeText.setText(test.getTestCode());
                testViewHolder.timeText.setText(test.getTestTime() + " "+context.getString(R.string.minutes));
                testViewHolder.questionCountText.setText(test.getQuestionQty() + " "+context.getString(R.string.question));

                testViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paid tests need SessionManager.currentUser to be set, because its VIP
                        // flag is read on every tap.
                        if (test.getTestPrice() != null && test.getTestPrice() > 0 && !SessionManager.currentUser.isVip()) {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.setTitleText(context.getString(R.string.end_test_review_title))
                                    .setContentText(context.getString(R.string.test_confirm_up_vip))
                                    .setCancelText(context.getString(R.string.close_button))
                                    .setConfirmText(context.getString(R.string.end_test_Upgrade))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The captured alertDialog and the callback argument
                                            // are the same dialog, so either can be dismissed
                                            // here.
                                            alertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            Intent pIntent = new Intent(context, PaymentActivity.class);
                                            context.startActivity(pIntent);
                                        }
                                    })
                                    .show();
                        } else {
                            // The whole test record travels in the Intent extra, so Itest24Tests
                            // must be Serializable or Parcelable for putExtra to accept it.
                            Intent cIntent = new Intent(context, TestDetailActivity.class);
                            cIntent.putExtra("TEST_DETAIL", test);
                            context.startActivity(cIntent);
                        }
                    }
                });

                // The download, favourite, share and start actions exist only on the card layout,
                // whose holder fields are the only ones looked up.
                if (this.viewType == 4) {

                    // Only method type 1 tests have downloadable files; every other type hides all
                    // three download icons.
                    if (test.getMethodType() != null && test.getMethodType() == 1) {

                        // A test whose record says it is downloaded can only be deleted, so the
                        // download and downloaded icons are hidden.
                        if(test.getDownloaded()) {

                            testViewHolder.downloadedIcon.setVisibility(View.GONE);
                            testViewHolder.downloadIcon.setVisibility(View.GONE);
                            testViewHolder.deleteIcon.setVisibility(View.VISIBLE);

                            testViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Files are stored in the app cache under their link id, which
                                    // is the same path the download handler writes to.
                                    File file = new File(context.getCacheDir(), test.getLinkTestFile());
                                    if(file.exists() && !file.isDirectory()) {
                                        file.delete();
                                    }

                                    // The answer file is optional, so it is removed only when a
                                    // non-empty link is present.
                                    if(test.getLinkTestAnswerFile() != null && !test.getLinkTestAnswerFile().isEmpty()) {
                                        file = new File(context.getCacheDir(), test.getLinkTestAnswerFile());
                                        if(file.exists() && !file.isDirectory()) {
                                            file.delete();
                                        }
                                    }

                                    // The test id is removed from the database and from
                                    // SessionManager.downloadedTestIds, which holds ",id," entries.
                                    // With ",12,,34,", deleting 12 replaces ",12," by "," and
                                    // leaves ",,34,". The surrounding commas keep id 12 from
                                    // matching inside ",123,".
                                    savedTests.deleteDownloadedTest(test.getTestid());
                                    // Downloaded test ids are kept as ",id," entries
                                    SessionManager.downloadedTestIds = SessionManager.downloadedTestIds.replace("," + test.getTestid() + ",", ",");

                                    // The row is removed from the shown list and every row is
                                    // rebound, which also refreshes the icons of the rows that
                                    // remain.
                                    items.remove(position);
                                    notifyDataSetChanged();

                                    CustomToast.showInfo(context, context.getString(R.string.delete_successful_data) + " " + test.getTestName(), false);
                                }
                            });
                        } else {
                            // A test that is not marked downloaded never offers delete, even when
                            // its files exist in the cache.
                            testViewHolder.deleteIcon.setVisibility(View.GONE);

                            // Membership is tested on ",id,", so id 12 is not found in ",123,". A
                            // test whose id is already in downloadedTestIds but whose getDownloaded()
                            // is false shows only the downloaded icon and gets no download
                            // listener.
                            if(!SessionManager.downloadedTestIds.contains("," + test.getTestid() + ",")) {

                                // Not downloaded yet, so only the download button is offered.
                                testViewHolder.downloadedIcon.setVisibility(View.GONE);
                                testViewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                testViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Hiding the button at once stops a second tap from
                                        // starting another pair of downloads while these run.
                                        testViewHolder.downloadIcon.setVisibility(View.GONE);
                                        testViewHolder.percentText.setVisibility(View.VISIBLE);
                                        testViewHolder.percentText.setText("0%");

                                        // Progress is shown for the larger of the two files
                                        boolean mainFirst = test.getLinkTestAnswerFile() == null || test.getSizeTestAnswerFile() == null ||
                                                test.getSizeTestAnswerFile() <= test.getSizeTestFile();
                                        // Files still to arrive; the test is downloaded only once all have
                                        final int[] pending = {test.getLinkTestAnswerFile() != null ? 2 : 1};

                                        // The download address is built from the file's link id
                                        // with a direct-download query.
                                        String url = "https://drive.google.com/uc?id=" + test.getLinkTestFile() + "&export=download";
                                        // new Handler() binds to the Looper of the thread running
                                        // this click handler, which is the main thread.
                                        new FileDownloader(context, new Handler(), new Downloader.DownloadListener() {
                                            @Override
                                            public void onError(Exception e) {
                                                // A failure puts the download button back and hides
                                                // the percentage, so the user can start again.
                                                testViewHolder.downloadedIcon.setVisibility(View.GONE);
                                                testViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                testViewHolder.percentText.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onComplete(String fileName, String cachePath) {
                                                // The first of two finishing files only decrements
                                                // the counter and returns; the icons switch only
                                                // after the last file arrives.
                                                if (--pending[0] > 0) return;
                                                testViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                                                testViewHolder.downloadIcon.setVisibility(View.GONE);
                                                testViewHolder.percentText.setVisibility(View.GONE);

                                                // Both downloads run this on completion; only the
                                                // last of them gets past pending. The
                                                // hasDownloadedTest guard keeps the id from being
                                                // appended twice and the test from being saved
                                                // twice.
                                                if(!savedTests.hasDownloadedTest(test.getTestid())) {
                                                    SessionManager.downloadedTestIds += ("," + test.getTestid() + ",");
                                                    savedTests.saveTest(test);
                                                }
                                            }

                                            @Override
                                            public void onProgress(int progress, int size, Long fullSize) {
                                                if(mainFirst) {
                                                    if(size > 0) {
                                                        // The percentage uses whole-number division: 512 of
                                                        // 2048 gives 100*512/2048 = 25, shown as "25%".
                                                        testViewHolder.percentText.setText(percentFormat.format((100*progress)/size) + "%");
                                                    } else if(fullSize != null && fullSize > 0) {
                                                        testViewHolder.percentText.setText(percentFormat.format((100*progress)/fullSize) + "%");
                                                    }
                                                }
                                            }
                                        }).download(url, null, new File(context.getCacheDir(), test.getLinkTestFile()).getAbsolutePath(), test.getSizeTestFile());

                                        // The answer file is fetched in parallel with the main
                                        // file and counts toward the same pending counter.
                                        if(test.getLinkTestAnswerFile() != null) {
                                            String urlAnswer = "https://drive.google.com/uc?id=" + test.getLinkTestAnswerFile() + "&export=download";
                                            new FileDownloader(context, new Handler(), new Downloader.DownloadListener() {
                                                @Override
                                                public void onError(Exception e) {
                                                    // This mirrors the main file's error handling, so
                                                    // either file failing brings the download button
                                                    // back.
                                                    testViewHolder.downloadedIcon.setVisibility(View.GONE);
                                                    testViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                    testViewHolder.percentText.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onComplete(String fileName, String cachePath) {
                                                    // Whichever file finishes second gets past this
                                                    // check.
                                                    if (--pending[0] > 0) return;
                                                    testViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                                                    testViewHolder.downloadIcon.setVisibility(View.GONE);
                                                    testViewHolder.percentText.setVisibility(View.GONE);

                                                    // Same guards as the main file's completion, so
                                                    // only the last file to finish records the test.
                                                    if(!savedTests.hasDownloadedTest(test.getTestid())) {
                                                        SessionManager.downloadedTestIds += ("," + test.getTestid() + ",");
                                                        savedTests.saveTest(test);
                                                    }
                                                }

                                                @Override
                                                public void onProgress(int progress, int size, Long fullSize) {
                                                    // This listener reports progress only when the
                                                    // answer file is the larger one, so the text tracks
                                                    // a single file.
                                                    if(!mainFirst) {
                                                        if(size > 0) {
                                                            testViewHolder.percentText.setText(percentFormat.format((100*progress)/size) + "%");
                                                        } else if(fullSize != null && fullSize > 0) {
                                                            testViewHolder.percentText.setText(percentFormat.format((100*progress)/fullSize) + "%");
                                                        }
                                                    }
                                                }
                                            }).download(urlAnswer, null, new File(context.getCacheDir(), test.getLinkTestAnswerFile()).getAbsolutePath(), test.getSizeTestAnswerFile());
                                        }
                                    }
                                });
                            } else {
                                // The id is already in downloadedTestIds, so the downloaded icon
                                // is shown and no click listener is attached.
                                testViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                                testViewHolder.downloadIcon.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Non-downloadable tests show none of the download controls, which also
                        // clears the state of recycled rows.
                        testViewHolder.downloadedIcon.setVisibility(View.GONE);
                        testViewHolder.downloadIcon.setVisibility(View.GONE);
                        testViewHolder.deleteIcon.setVisibility(View.GONE);
                    }

                    // The heart icon reflects the favourites table at bind time, so recycled rows
                    // never keep a stale icon.
                    if (savedTests.isTestSaved(test.getTestid())) {
                        testViewHolder.saveIcon.setImageResource(R.drawable.ic_love);
                    } else {
                        testViewHolder.saveIcon.setImageResource(R.drawable.ic_love_border);
                    }

                    testViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle checks the database at click time rather than the drawn
                            // icon, so repeated taps keep the two in step.
                            if(savedTests.isTestSaved(test.getTestid())) {
                                savedTests.deleteSavedTest(test.getTestid());
                                ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageResource(R.drawable.ic_love_border);
                            } else {
                                savedTests.saveTestId(test.getTestid());
                                ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageResource(R.drawable.ic_love);
                            }
                        }
                    });

                    testViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The test's share URL is sent as plain text with the test name as the
                            // subject, through the system chooser.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, test.getTestName());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, test.getTestUrl());
                            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
                        }
                    });

                    testViewHolder.testingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the same paid-test check and upgrade prompt as the row
                            // click, here guarding the direct start button.
                            if (test.getTestPrice() != null && test.getTestPrice() > 0 && !SessionManager.currentUser.isVip()) {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setCanceledOnTouchOutside(true);
                                alertDialog.setTitleText(context.getString(R.string.end_test_review_title))
                                        .setContentText(context.getString(R.string.test_confirm_up_vip))
                                        .setCancelText(context.getString(R.string.close_button))
                                        .setConfirmText(context.getString(R.string.end_test_Upgrade))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                alertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                Intent pIntent = new Intent(context, PaymentActivity.class);
                                                context.startActivity(pIntent);
                                            }
                                        })
                                        .show();
                            } else {

                                // Method type 1 tests open straight into the web view activity in
                                // testing mode; other types first ask for practice or testing.
                                if (test.getMethodType() != null && test.getMethodType() == 1) {
                                    Intent tIntent = new Intent(context, TestingActivityV2Webview.class);
                                    tIntent.putExtra("TESTING_OPTION", "TESTING");
                                    tIntent.putExtra("TEST_DETAIL", test);
                                    context.startActivity(tIntent);
                                } else {
                                    new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                                            .title(R.string.testing_option_title)
                                            .items(R.array.testing_option_array)
                                            .itemsColor(ContextCompat.getColor(context, R.color.colorAccent))
                                            .itemsGravity(com.afollestad.materialdialogs.GravityEnum.CENTER)
                                            .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(com.afollestad.materialdialogs.MaterialDialog materialDialog, View view, int i, CharSequence text) {
                                                    Intent tIntent = new Intent(context, TestingActivity.class);
                                                    // The chosen label is matched against the first two
                                                    // entries of the options array. Any other entry
                                                    // leaves TESTING_OPTION unset.
                                                    if (text.toString().equalsIgnoreCase(context.getResources().getStringArray(R.array.testing_option_array)[0])) {
                                                        tIntent.putExtra("TESTING_OPTION", "PRACTICE");
                                                    } else if (text.toString().equalsIgnoreCase(context.getResources().getStringArray(R.array.testing_option_array)[1])) {
                                                        tIntent.putExtra("TESTING_OPTION", "TESTING");
                                                    }
                                                    tIntent.putExtra("TEST_DETAIL", test);
                                                    context.startActivity(tIntent);
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    });
                }
                break;

            case 1:
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                break;
            case 2:
                // Asset views were registered when the holder was created, so binding only fills
                // them from the ad object.
                final UnifiedNativeAdView aView = ((AdViewHolder) holder).getAdView();
                UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
                populateAdView(ad, aView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                if (this.viewType == 4)
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_test_card, parent, false);
                else
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_layout, parent, false);

                // The screen mode is passed on so the holder looks up the action buttons only in
                // the card layout.
                return new TestViewHolder(view, this.viewType);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_unified, parent, false);
                return new AdViewHolder(view);
        }
        return null;
    }

    /**
     * Holds the views of one test row. The download views are looked up in both layouts, so
     * findViewById leaves them null in any layout that lacks them, and they are used only in mode
     * 4.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder {
        ImageView vipIcon, statusIcon;
        TextView nameText, creatorText, codeText, timeText, questionCountText;

        ImageView downloadedIcon, downloadIcon, saveIcon, deleteIcon;
        TextView percentText;
        RelativeLayout testingButton, shareButton, saveButton;

        public TestViewHolder(View view, int type) {
            super(view);

            vipIcon = view.findViewById(R.id.testVip);
            statusIcon = view.findViewById(R.id.testStatus);
            nameText = view.findViewById(R.id.testName);
            creatorText = view.findViewById(R.id.testCreater);
            codeText = view.findViewById(R.id.testCode);
            questionCountText = view.findViewById(R.id.testCountQuestion);
            timeText = view.findViewById(R.id.testTime);

            downloadedIcon = view.findViewById(R.id.img_test_downloaded);
            downloadIcon = view.findViewById(R.id.img_test_download);
            deleteIcon = view.findViewById(R.id.img_test_delete_downloaded);
            percentText = view.findViewById(R.id.textview_downloaded_percent);

            // The action buttons exist only in the card layout
            if (type == 4) {
                testingButton = view.findViewById(R.id.testing);
                shareButton = view.findViewById(R.id.share);
                saveButton = view.findViewById(R.id.save);
                saveIcon = view.findViewById(R.id.icon_save);
            }
        }
    }

    /**
     * Wraps the row that shows a spinner for a null placeholder item.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the ad's asset views once and registers each with the UnifiedNativeAdView, so
     * recycled holders can be refilled cheaply.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;

        AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // The media view is registered along with the other assets so the ad can render its
            // main image or video in it.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    /**
     * Fills the registered asset views from the ad. Headline, body and call to action are always
     * set, while each optional asset is hidden when it is null. INVISIBLE rather than GONE keeps
     * the row height steady between ads. setNativeAd is called last, after every asset view has
     * been filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Missing optional assets are hidden.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attaching the ad to the view registers it with this row once its assets are in place.
        adView.setNativeAd(nativeAd);
    }
}
