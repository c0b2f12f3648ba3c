/*
 * Binds a mixed list of test-result records, loading placeholders (null entries) and native ads to
 * a RecyclerView. It picks a row layout for each kind of entry, and uses a card layout for test
 * rows when layoutStyle is 4. Each test row shows badges, metadata and the time and score of the
 * recorded attempt. Its click listeners lead to the test detail, a testing screen or a VIP upgrade
 * prompt, depending on the test's price and the session user's VIP flag. In the card layout, a row
 * can also download the test's files into the cache directory, toggle a saved flag and share the
 * test. Downloads are recorded both in the database helper and in the shared
 * SessionManager.downloadedTestIds string, and text search swaps the displayed list for matches
 * taken from the list given at construction.
 */
package com.valsadex.itest24.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.Downloader;
import com.valsadex.itest24.download.FileDownloader;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.main.PaymentActivity;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;
import com.valsadex.itest24.view.activity.test.TestingActivity;
import com.valsadex.itest24.view.activity.test.TestingActivityV2Webview;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps two list references: items is what the RecyclerView shows and may be replaced by the
 * filter, while originalItems stays the list passed in, so every search starts from the full data.
 * View types are the plain ints 0, 1 and 2, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder all rely on them.
 */
public class TestListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Displayed entries. A null entry is a loading row and a UnifiedNativeAd is an ad row.
     * Anything else must be an Itest24Results, because onBindViewHolder casts it to that type.
     */
    private List<Object> items;
    /**
     * Unfiltered list given to the constructor; performFiltering reads from it, and an empty query
     * puts it back on screen.
     */
    private List<Object> originalItems;
    private Context context;
    /**
     * Local store that is queried and updated for downloaded and saved tests; this one instance
     * serves every row and every listener.
     */
    private DatabaseHelper favoriteStore;

    private ItestApiService apiService;

    /**
     * Pattern with no fraction digits, so download percentages print as whole numbers such as 37%.
     */
    DecimalFormat formatter = new DecimalFormat("##");
    /**
     * The value 4 selects the card layout and enables the download, save, share and testing
     * controls; any other value uses the plain item layout and skips those controls.
     */
    private int layoutStyle;

    /**
     * Both list fields start as the same reference and only diverge once publishResults assigns a
     * filtered list. The API client and the database helper are built once here and last as long
     * as the adapter.
     */
    public TestListAdapter2(Context context, List<Object> items, int layoutStyle) {
        this.items = items;
        originalItems = items;
        this.context = context;
        this.layoutStyle = layoutStyle;
        apiService = RetrofitClient.getRetrofit(context, AppUtils.getBaseUrl(context)).create(ItestApiService.class);
        favoriteStore = new DatabaseHelper(this.context);
    }

    /**
     * Classifies an entry by its content: null maps to 1, a native ad to 2 and everything else to
     * 0. onCreateViewHolder and onBindViewHolder switch on these same values.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);

        if (obj == null)
        {
            return 1;  // VIEW_TYPE_LOADING
        }
        else if (obj instanceof UnifiedNativeAd)
        {
            return 2;  // VIEW_TYPE_ADMOB_NATIVE
        }
        else
        {
            return 0; // VIEW_TYPE_TEST_ITEM
        }
    }

    /**
     * Inflates the view for one row kind and wraps it in the matching holder. layoutStyle is
     * passed to TestViewHolder so that it looks up the card-only controls only when the inflated
     * layout has them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        int ltLayout = R.layout.item_test_layout;
        // Only test rows switch to the card layout; loading and ad rows keep their own layouts
        // whatever the style.
        if ((viewType == 0) && (layoutStyle == 4))
            ltLayout = R.layout.list_item_test_card;
        switch (viewType)
        {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(ltLayout, parent, false);
                return new TestViewHolder(itemView, layoutStyle);
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(itemView);
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_unified, parent, false);
                return new NativeAdViewHolder(itemView);
        }

        // getItemViewType yields only 0, 1 or 2, so this return is not reached for this adapter's
        // own types.
        return null;
    }

    /**
     * Fills a recycled holder for one position. Because holders are reused, every visibility and
     * listener is set again on each bind instead of relying on a fresh view's defaults.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputed from the entry, so the holder cast below matches the holder
        // onCreateViewHolder built for this type.
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case 0:
                TestViewHolder testViewHolder = (TestViewHolder)holder;
                // Type 0 covers every non-null entry that is not an ad, so this cast fails for any
                // other kind of object placed in the list.
                Itest24Results result = ((Itest24Results)items.get(position));

                final Itest24Tests test = result.getItest24Tests();
                testViewHolder.nameText.setText(test.getTestName());
                // A paid test shows the VIP badge and never the new badge; only free tests reach
                // the age check below.
                if (test.getTestPrice() != null && test.getTestPrice() > 0) {
                    testViewHolder.vipBadge.setVisibility(View.VISIBLE);
                    testViewHolder.statusBadge.setVisibility(View.GONE);
                } else {
                    // The new badge needs a creation date; without one it stays hidden.
                    if (test.getTestCreatedate() != null) {
                        Date currentdate = new Date();
                        // Age of the test in milliseconds. For a test created two days ago the age
                        // is 172800000, which is within the limit, so the badge shows; at four
                        // days it is 345600000, which exceeds the limit, so the badge hides. A
                        // creation date in the future gives a negative age, which also shows the
                        // badge.
                        long deltalong = currentdate.getTime() - test.getTestCreatedate().getTime();
                        long timeLimit = 259200000;
                        if (deltalong <=  timeLimit) { //259200000 là 3 ngày, 3*24*60*60*1000
                            testViewHolder.statusBadge.setVisibility(View.VISIBLE);
                        } else {
                            testViewHolder.statusBadge.setVisibility(View.GONE);
                        }
                    } else {
                        testViewHolder.statusBadge.setVisibility(View.GONE);
                    }
                    testViewHolder.vipBadge.setVisibility(View.GONE);
                }
                testViewHolder.creatorText.setText(test.getUserName());
                testViewHolder.codeText.setText(test.getTestCode());
                testViewHolder.timeText.setText(test.getTestTime() + " " + context.getString(R.string.minutes));
                testViewHolder.questionCountText.setText(test.getQuestionQty() + " " + context.getString(R.string.question) );

                // Duration of the recorded attempt in milliseconds. If either date is missing, the
                // exception is caught and the duration stays 0, so the row still renders, showing
                // 0 minutes.
                float delta = 0;
                try {
                    delta = result.getResultDateend().getTime() - result.getResultDatestart().getTime();
                } catch (Exception ex){
                    Log.e("ERROR", "onBindViewHolder: " + ex.getMessage());
                    ex.printStackTrace();
                }
                String resultStr = "";
                // The unit label depends only on the maximum: exactly 990 uses the scores string,
                // and any other maximum uses the question string. Dividing by 60000 turns
                // milliseconds into minutes, so 90000 ms gives 1.5, which is then passed to
                // AppUtils.roundFloat with 2.
                if (result.getResultPointsmax() == 990)
                    resultStr = context.getString(R.string.test_result_hist) + ": " + AppUtils.roundFloat(delta/60000.0f, 2) + " " +  context.getString(R.string.minutes) + " - " + result.getResultPoints() + "/" + result.getResultPointsmax() + " " + context.getString(R.string.scores);
                else
                    resultStr = context.getString(R.string.test_result_hist) + ": " + AppUtils.roundFloat(delta/60000.0f, 2) + " " +  context.getString(R.string.minutes) + " - " + result.getResultPoints() + "/" + result.getResultPointsmax() + " " + context.getString(R.string.question);
                testViewHolder.resultText.setText(resultStr);
                testViewHolder.resultText.setVisibility(View.VISIBLE);

                // The row click captures this bind's final test, so each rebind replaces the
                // listener with one for the new entry.
                testViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same price rule as the badge: a positive price requires the session user
                        // to be VIP. SessionManager.currentUser is dereferenced here, so it must
                        // be set before a paid row is tapped.
                        if (test.getTestPrice() != null && test.getTestPrice() > 0) {
                            if (SessionManager.currentUser.isVip()) {
                                Intent intent = new Intent(context, TestDetailActivity.class);
                                intent.putExtra("TEST_DETAIL", test);
                                context.startActivity(intent);
                            } else {
                                // A non-VIP user tapping a paid test gets a warning dialog instead
                                // of the detail screen. Close only dismisses it; Upgrade dismisses
                                // it and opens PaymentActivity.
                                final SweetAlertDialog confirmDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                confirmDialog.setCanceledOnTouchOutside(true);
                                confirmDialog.setTitleText(context.getString(R.string.end_test_review_title))
                                        .setContentText(context.getString(R.string.test_confirm_up_vip))
                                        .setCancelText(context.getString(R.string.close_button))
                                        .setConfirmText(context.getString(R.string.end_test_Upgrade))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                confirmDialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                Intent intent = new Intent(context, PaymentActivity.class);
                                                context.startActivity(intent);
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // Free tests, including those with a null price, open the detail
                            // screen directly, with the test passed as the TEST_DETAIL extra.
                            Intent intent = new Intent(context, TestDetailActivity.class);
                            intent.putExtra("TEST_DETAIL", test);
                            context.startActivity(intent);
                        }
                    }
                });

                // The card-only controls below exist only when layoutStyle is 4, which matches the
                // lookups in TestViewHolder; the plain layout skips this whole block.
                if (layoutStyle == 4) {
                    // Only tests of method type 1 offer a download; any other or null method type
                    // hides both download icons.
                    if (test.getMethodType() != null && test.getMethodType() == 1) {
                        // downloadedTestIds holds downloaded ids each wrapped in commas, e.g.
                        // ",3,,17,". Searching for ",17," cannot match a row for id 7 or 117.
                        if (SessionManager.downloadedTestIds.contains("," + test.getTestid() + ",")) {
                            testViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                            testViewHolder.downloadIcon.setVisibility(View.GONE);
                        } else {
                            testViewHolder.downloadedIcon.setVisibility(View.GONE);
                            testViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            testViewHolder.downloadIcon.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each file is saved in the app cache directory under
                                            // the name held in the test's link field, which is the
                                            // same value used as the id in the download URL.
                                            final File cacheDir = context.getCacheDir();
                                            final File testFile = new File(cacheDir, test.getLinkTestFile());
                                            final File answerFile = (test.getLinkTestAnswerFile() != null) ? new File(cacheDir, test.getLinkTestAnswerFile()) : null;
                                            // Before any download starts, both target paths must
                                            // resolve inside the cache directory. A name such as
                                            // ../other resolves to a sibling of the cache
                                            // directory and fails isInsideDir, so the row returns
                                            // to its not-downloaded state and nothing is
                                            // downloaded.
                                            if (!isInsideDir(cacheDir, testFile) || (answerFile != null && !isInsideDir(cacheDir, answerFile))) {
                                                testViewHolder.downloadedIcon.setVisibility(View.GONE);
                                                testViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                testViewHolder.percentText.setVisibility(View.GONE);
                                                return;
                                            }

                                            // Switches the row to its in-progress state: the
                                            // download icon hides and the percentage starts at 0%.
                                            testViewHolder.downloadIcon.setVisibility(View.GONE);
                                            testViewHolder.percentText.setVisibility(View.VISIBLE);
                                            testViewHolder.percentText.setText("0%");

                                            // Progress follows the answer file only when it is larger than the test file
                                            final boolean needTxt = (test.getLinkTestAnswerFile() != null) && (test.getSizeTestAnswerFile() != null) && (test.getSizeTestAnswerFile() > test.getSizeTestFile());
                                            // Files still to arrive; the test is downloaded only once all have
                                            final int[] pending = {(answerFile != null) ? 2 : 1};

                                            // The download URL embeds the test file's link value
                                            // as the id parameter. With a 2 MB test file and a 5
                                            // MB answer file, needTxt is true and only the answer
                                            // listener reports progress; with no answer link,
                                            // needTxt is false and the test file listener reports
                                            // instead.
                                            String urlpath = String.format("https://drive.google.com/uc?id=%s&export=download", test.getLinkTestFile());
                                            String filePath = testFile.getAbsolutePath();
                                            // A new Handler is created on the thread running this
                                            // click, which is the UI thread, and is handed to the
                                            // downloader together with the listener that updates
                                            // this row.
                                            FileDownloader fileDL = new FileDownloader(context, new Handler(), new Downloader.DownloadListener() {
                                                @Override
                                                public void onError(Exception th) {
                                                    // A failed download returns the row to its
                                                    // downloadable state, so the user can tap again.
                                                    testViewHolder.downloadedIcon.setVisibility(View.GONE);
                                                    testViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                    testViewHolder.percentText.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onComplete(String url, String downloadedPath) {
                                                    // This marks the row downloaded once the last of
                                                    // the two downloads ends.
                                                    if (--pending[0] > 0) return;
                                                    testViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                                                    testViewHolder.downloadIcon.setVisibility(View.GONE);
                                                    testViewHolder.percentText.setVisibility(View.GONE);

                                                    // Record the downloaded test
                                                    boolean isExist = favoriteStore.hasDownloadedTest(test.getTestid());
                                                    // Only the last listener to complete runs this block.
                                                    // The database check keeps the id from being appended
                                                    // to downloadedTestIds twice and the test from being saved
                                                    // twice.
                                                    if (!isExist) {
                                                        // Appending keeps the comma-wrapped form, so the
                                                        // contains check on the next bind finds this id and
                                                        // shows the downloaded icon.
                                                        SessionManager.downloadedTestIds += ("," + test.getTestid() + ",");
                                                        favoriteStore.saveTest(test);
                                                    }
                                                }

                                                @Override
                                                public void onProgress(int progress, int totalSeek, Long contentLength) {
                                                    // The test file drives the percentage only when
                                                    // needTxt is false; the answer listener writes only
                                                    // when it is true, so exactly one of the two
                                                    // listeners writes progress text.
                                                    if (!needTxt) {
                                                        // Uses totalSeek as the total and falls back to
                                                        // contentLength when totalSeek is not positive; if
                                                        // neither is available, the text stays as it was.
                                                        // For example, progress 512 of totalSeek 2048 gives
                                                        // 51200 / 2048 = 25 by integer division, shown as
                                                        // 25%.
                                                        if (totalSeek > 0)
                                                            testViewHolder.percentText.setText(formatter.format((progress * 100) / totalSeek) + "%");
                                                        else
                                                        if ((contentLength != null) && (contentLength > 0))
                                                            testViewHolder.percentText.setText(formatter.format((progress * 100) / contentLength) + "%");
                                                    }
                                                }
                                            });
                                            // The test file download always starts, and the test
                                            // record's expected size for it is passed as the last
                                            // argument.
                                            fileDL.download(urlpath, null, filePath, test.getSizeTestFile());
                                            // The answer file downloads alongside only when the
                                            // test has an answer file link; answerFile is non-null
                                            // in exactly that case.
                                            if (test.getLinkTestAnswerFile() != null) {
                                                String urlpathTxt = String.format("https://drive.google.com/uc?id=%s&export=download", test.getLinkTestAnswerFile());
                                                String filePathTxt = answerFile.getAbsolutePath();
                                                // Listener for the answer file. It mirrors the test
                                                // file listener, shares the same pending counter and
                                                // writes progress only when needTxt is true.
                                                FileDownloader fileDLTxt = new FileDownloader(context, new Handler(), new Downloader.DownloadListener() {
                                                    @Override
                                                    public void onError(Exception th) {
                                                        testViewHolder.downloadedIcon.setVisibility(View.GONE);
                                                        testViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                        testViewHolder.percentText.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onComplete(String url, String downloadedPath) {
                                                        // Whichever of the two downloads finishes second
                                                        // gets past this check: pending starts at 2, so the
                                                        // first completion leaves 1 and returns.
                                                        if (--pending[0] > 0) return;
                                                        testViewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                                                        testViewHolder.downloadIcon.setVisibility(View.GONE);
                                                        testViewHolder.percentText.setVisibility(View.GONE);

                                                        // Record the downloaded test
                                                        boolean isExist = favoriteStore.hasDownloadedTest(test.getTestid());
                                                        // Same guard as in the test file listener, so the id
                                                        // and the saved test are each recorded once.
                                                        if (!isExist) {
                                                            SessionManager.downloadedTestIds += ("," + test.getTestid() + ",");
                                                            favoriteStore.saveTest(test);
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(int progress, int totalSeek, Long contentLength) {
                                                        // Writes progress only when the answer file is the
                                                        // larger download, so the percentage follows the
                                                        // longer of the two transfers.
                                                        if (needTxt) {
                                                            if (totalSeek > 0)
                                                                testViewHolder.percentText.setText(formatter.format((progress * 100) / totalSeek) + "%");
                                                            else if ((contentLength != null) && (contentLength > 0))
                                                                testViewHolder.percentText.setText(formatter.format((progress * 100) / contentLength) + "%");
                                                        }
                                                    }
                                                });
                                                // Starts the answer file download with its own
                                                // expected size from the test record.
                                                fileDLTxt.download(urlpathTxt, null, filePathTxt, test.getSizeTestAnswerFile());
                                            }
                                        }
                                    }
                            );
                        }
                    } else {
                        testViewHolder.downloadedIcon.setVisibility(View.GONE);
                        testViewHolder.downloadIcon.setVisibility(View.GONE);
                    }

                    // The heart icon reflects the saved state stored in the database at bind time.
                    if (favoriteStore.isTestSaved(test.getTestid()))
                        testViewHolder.saveIcon.setImageResource(R.drawable.ic_love);
                    else
                        testViewHolder.saveIcon.setImageResource(R.drawable.ic_love_border);

                    // Toggles the saved state. The database is read on each click rather than
                    // cached, and the icon is set according to the branch taken.
                    testViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon is reached as the first child of the clicked save
                            // container, so the save layout must keep its ImageView as child 0.
                            if (favoriteStore.isTestSaved(test.getTestid())) {
                                // remove item
                                favoriteStore.deleteSavedTest(test.getTestid());
                                ((ImageView)(((ViewGroup)(v)).getChildAt(0))).setImageResource(R.drawable.ic_love_border);
                            } else {
                                // save new item
                                favoriteStore.saveTestId(test.getTestid());
                                ((ImageView)(((ViewGroup)(v)).getChildAt(0))).setImageResource(R.drawable.ic_love);
                            }
                        }
                    });

                    // Shares the test name as the subject and its URL as the text through the
                    // system chooser.
                    testViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, test.getTestName());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, test.getTestUrl());
                            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
                        }
                    });

                    // Starts a test run. A paid test needs a VIP user, otherwise the same upgrade
                    // dialog as the row click appears. Method type 1 goes straight to the web view
                    // screen in TESTING mode, and other tests let the user pick practice or
                    // testing first.
                    testViewHolder.testingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if ((test.getTestPrice() != null) && (test.getTestPrice() > 0)) {
                                if (SessionManager.currentUser.isVip()) {
                                    if (test.getMethodType() != null && test.getMethodType() == 1) {
                                        Intent testintent = new Intent(context, TestingActivityV2Webview.class);
                                        testintent.putExtra("TESTING_OPTION", "TESTING"); // luôn luôn là TESTING
                                        testintent.putExtra("TEST_DETAIL", test);
                                        context.startActivity(testintent);
                                    } else {
                                        // The option list comes from testing_option_array, and the
                                        // callback below maps the chosen text back to an option.
                                        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
                                        dialog.title(R.string.testing_option_title);
                                        dialog.items(R.array.testing_option_array);
                                        dialog.itemsColor(ContextCompat.getColor(context, R.color.colorAccent));
                                        dialog.itemsGravity(GravityEnum.CENTER);
                                        dialog.itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                                Intent testintent = new Intent(context, TestingActivity.class);
                                                // Compares the chosen text, ignoring case, with
                                                // entries 0 and 1 of the array to give PRACTICE or
                                                // TESTING. A choice matching neither still starts
                                                // TestingActivity, but with no TESTING_OPTION extra.
                                                if (charSequence.toString().equalsIgnoreCase(context.getResources().getStringArray(R.array.testing_option_array)[0])) {
                                                    testintent.putExtra("TESTING_OPTION", "PRACTICE");
                                                } else if (charSequence.toString().equalsIgnoreCase(context.getResources().getStringArray(R.array.testing_option_array)[1])) {
                                                    testintent.putExtra("TESTING_OPTION", "TESTING");
                                                }
                                                testintent.putExtra("TEST_DETAIL", test);
                                                context.startActivity(testintent);
                                            }
                                        });

                                        dialog.show();
                                    }
                                } else {
                                    final SweetAlertDialog confirmDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                    confirmDialog.setCanceledOnTouchOutside(true);
                                    confirmDialog.setTitleText(context.getString(R.string.end_test_review_title))
                                            .setContentText(context.getString(R.string.test_confirm_up_vip))
                                            .setCancelText(context.getString(R.string.close_button))
                                            .setConfirmText(context.getString(R.string.end_test_Upgrade))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    confirmDialog.dismissWithAnimation();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    Intent intent = new Intent(context, PaymentActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            })
                                            .show();
                                }
                            } else if (test.getMethodType() != null && test.getMethodType() == 1) {
                                // Free tests of method type 1 skip the option dialog, just as paid
                                // ones do for VIP users.
                                Intent testintent = new Intent(context, TestingActivityV2Webview.class);
                                testintent.putExtra("TESTING_OPTION", "TESTING"); // luôn luôn là TESTING
                                testintent.putExtra("TEST_DETAIL", test);
                                context.startActivity(testintent);
                            } else {
                                // Free tests of any other method type get the same option dialog
                                // as the VIP path.
                                MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
                                dialog.title(R.string.testing_option_title);
                                dialog.items(R.array.testing_option_array);
                                dialog.itemsColor(ContextCompat.getColor(context, R.color.colorAccent));
                                dialog.itemsGravity(GravityEnum.CENTER);
                                dialog.itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        Intent testintent = new Intent(context, TestingActivity.class);
                                        if (charSequence.toString().equalsIgnoreCase(context.getResources().getStringArray(R.array.testing_option_array)[0])) {
                                            testintent.putExtra("TESTING_OPTION", "PRACTICE");
                                        } else if (charSequence.toString().equalsIgnoreCase(context.getResources().getStringArray(R.array.testing_option_array)[1])) {
                                            testintent.putExtra("TESTING_OPTION", "TESTING");
                                        }
                                        testintent.putExtra("TEST_DETAIL", test);
                                        context.startActivity(testintent);
                                    }
                                });

                                dialog.show();
                            }
                        }
                    });
                }
                break;
            // Loading rows only need their spinner set to indeterminate.
            case 1:
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                break;
            // Ad rows pass the ad object to populateAdView together with the holder's registered
            // ad view.
            case 2:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                populateAdView(nativeAd, ((NativeAdViewHolder)holder).getAdView());
        }
    }

    public void onItemsUpdated() {

    }

    /**
     * Tests whether file lies strictly below baseDir after both are resolved to canonical paths,
     * which removes .. segments and follows symbolic links. Any IOException during resolution
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator stops a sibling with a longer name from passing: with base
            // /cache, the path /cache2/a does not start with /cache/ and is rejected, while
            // /cache/a is accepted. The base directory itself also fails this check.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the ad's text and images into the views registered by NativeAdViewHolder and then
     * binds the ad. Headline, body and call to action are always set, while each optional asset is
     * shown only when the ad has it.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set other ad assets.
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the space the icon would take in the layout.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store, star rating and advertiser follow the same pattern: a null value hides the
        // view but keeps its space; otherwise the value is written and the view is shown.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A null list counts as empty, so an adapter built with null items shows no rows.
     */
    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Returns a new Filter on each call. Android's Filter runs performFiltering off the UI thread
     * and applies the result through publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint restores the original list. Otherwise only Itest24Results
                // entries are searched, so ad and loading rows drop out.
                String charString = constraint.toString();
                List<Object> result;
                // Empty text returns originalItems itself rather than a copy, so items and
                // originalItems become the same reference again.
                if (charString.isEmpty()) {
                    result = originalItems;
                } else {
                    ArrayList<Object> filteredList = new ArrayList<>();
                    // Always scans the full original list, so each new query starts from all
                    // entries rather than from the previous result.
                    for (Object testObj : originalItems) {
                        if (!(testObj instanceof Itest24Results)) continue;
                        // The name match is a case-insensitive substring test, while the code must
                        // equal the query exactly, including case. The query toeic matches a test
                        // named TOEIC Reading, but the code AB12 is found only by typing AB12.
                        Itest24Tests test = ((Itest24Results)testObj).getItest24Tests();
                        // match on test name or exact test code
                        if (test.getTestName().toLowerCase().contains(charString.toLowerCase()) || test.getTestCode().equals(charString)) {
                            filteredList.add(testObj);
                        }
                    }

                    result = filteredList;
                }

                // Only values is filled; publishResults reads nothing else.
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Replaces the displayed list and redraws every row. originalItems is not changed,
                // so a later empty query brings back the full list.
                items = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the progress bar of a loading row; it carries no per-item data.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Caches the views of a test row. The four card controls are looked up only for layoutStyle 4
     * and stay null otherwise, which is why onBindViewHolder touches them only under the same
     * condition.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder {
        public ImageView vipBadge;
        public ImageView statusBadge;
        TextView nameText;
        TextView creatorText;
        TextView codeText;
        TextView questionCountText;
        TextView timeText;
        TextView resultText;

        ImageView downloadedIcon;
        ImageView downloadIcon;
        TextView percentText;

        RelativeLayout testingButton;
        RelativeLayout shareButton;
        RelativeLayout saveButton;
        ImageView saveIcon;

        public TestViewHolder(View itemView, int layoutStyle) {
            super(itemView);
            vipBadge = itemView.findViewById(R.id.testVip);
            statusBadge = itemView.findViewById(R.id.testStatus);
            nameText = itemView.findViewById(R.id.testName);
            creatorText = itemView.findViewById(R.id.testCreater);
            codeText = itemView.findViewById(R.id.testCode);
            questionCountText = itemView.findViewById(R.id.testCountQuestion);
            timeText = itemView.findViewById(R.id.testTime);
            resultText = itemView.findViewById(R.id.test_result);
            downloadedIcon = itemView.findViewById(R.id.img_test_downloaded);
            downloadIcon = itemView.findViewById(R.id.img_test_download);
            percentText = itemView.findViewById(R.id.textview_downloaded_percent);

            if (layoutStyle == 4) {
                testingButton = itemView.findViewById(R.id.testing);
                shareButton = itemView.findViewById(R.id.share);
                saveButton = itemView.findViewById(R.id.save);
                saveIcon = itemView.findViewById(R.id.icon_save);
            }
        }
    }

    /**
     * Holds a UnifiedNativeAdView whose asset views are registered once at creation, so each bind
     * only needs populateAdView to fill them.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        NativeAdViewHolder(View view) {
            super(view);
            adView =  view.findViewById(R.id.ad_view);

            // Registers the media view so the ad view has a place for the ad's media content;
            // populateAdView never sets this view itself.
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
}
