/*
 * Shows the details of one test that is passed in through the launching intent under
 * "TEST_DETAIL": its name, code, creator, question count, time, plain-text instructions and
 * clickable tag chips. The activity is itself the click listener for the action buttons and for
 * every chip. onClick dispatches by view id, and any view it doesn't match is treated as a tag
 * chip whose view tag becomes a search request to the presenter. The presenter reports back
 * through the ViewCallback methods: onRefresh reveals the related-tests area with a spinner, and
 * onTestHistoryLoaded fills that list and stops the spinner. A favorite flag mirrors the local
 * database and is toggled with the heart icon. When ads are enabled, a native ad is loaded into a
 * placeholder and destroyed along with the activity.
 */
package com.valsadex.itest24.view.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ViewCallback;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.presenter.TestPresenterImpl;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.main.FbCommentsActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.document.ViewHtmlDataFullActivity;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TestDetailActivity extends BaseActivity implements ViewCallback, View.OnClickListener {
    /**
     * relatedList and relatesContainer are looked up in onRefresh, not in onCreate, so
     * onTestHistoryLoaded depends on onRefresh having run first.
     */
    RecyclerView relatedList;
    RelativeLayout relatesContainer;
    private TestPresenterImpl presenter;
    private DatabaseHelper favoriteStore;
    private TextView testNameView, creatorView, testCodeView, questionCountView, timeView, descriptionView, readMoreView;
    private ImageView saveIcon;
    LinearLayout testingButton, shareButton, saveButton;
    CircularProgressView progressView;
    LinearLayout tagsContainer;
    /**
     * Set once in onCreate from the intent extras, then read by every click action, the share
     * intent and the favorite toggle.
     */
    Itest24Tests test;
    Button commentButton;

    static {
        AppLog.getTag(TestDetailActivity.class);
    }

    /**
     * Mirrors whether the test id is in favoriteStore. onCreate sets it from isTestSaved, and
     * toggleFavorite flips it before writing to the store.
     */
    boolean isFavorite = false;
    /**
     * Holds the ad currently on screen, so it can be destroyed when a new ad replaces it or when
     * the activity is destroyed.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Filled in onCreate with the non-empty pieces of the test's comma-separated tag string; one
     * chip is inflated for each entry.
     */
    private List<String> tagNames = new ArrayList<>();
    Toolbar toolbar;

    /**
     * Parses the markup with Jsoup and returns only the combined text of the document, so "<p>Read
     * <b>all</b></p>" becomes "Read all".
     */
    public static String htmlToText(String html) {
        Document document = Jsoup.parse(html);
        return document.text();
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd  the object containing the ad's assets
     * @param adView    the view to be populated
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Each asset view is registered with the ad view before any text is set, so the getters
        // used below return these same views.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // A missing text asset is made INVISIBLE, which keeps its layout space, while the icon
            // branch below uses GONE and frees that space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // GONE collapses the icon slot, so the neighbouring views shift into it instead of
            // leaving a blank square.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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

        // The rating arrives as a boxed number and is converted with floatValue because RatingBar
        // takes a float, so 4.5 is shown as four and a half stars.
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

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Lifecycle callbacks are attached only when the ad carries video; the onVideoEnd override
        // does nothing beyond calling the superclass.
        if (vc.hasVideoContent()) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Builds an AdLoader for unified native ads using the ad unit id from resources, with video
     * set to start muted, and requests one ad. On success the ad is shown in the placeholder
     * frame; on failure a toast shows the error code.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_banner_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before its reference is replaced, so the activity
                // holds only one ad object at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                // Inflated with a null parent because the view is added to the frame by hand after
                // it has been populated.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing the frame first keeps exactly one ad view in the placeholder if another
                // ad arrives.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric error code is shown as is, with no mapping to a message.
                Toast.makeText(TestDetailActivity.this, "Failed to load native ad: "
                        + errorCode, Toast.LENGTH_SHORT).show();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Builds the presenter from a ServiceLocator that is obtained with the API client and context
     * component, and passes this activity as its callback. The presenter stays null until this
     * runs, so it must be called before any tag search.
     */
    public void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));
        presenter = new TestPresenterImpl(serviceLocator, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Requests the first page of tests for a single tag, starting at offset 0 with 8 rows per
     * page. For example, tapping the chip "java" asks for up to 8 tests tagged "java".
     */
    private void searchByTag(String tag) {
        Itest24TestsForm form = new Itest24TestsForm();
        form.setTagNames(tag);
        form.setBegin(0);
        form.setRowPerPage(8);
        presenter.loadTestsAfterInit(form);
    }

    @Override
    public void onRefresh() {
        // Shows the related-tests container and starts the spinner so there is visible progress
        // before any results arrive.
        relatesContainer = findViewById(R.id.relates_container);
        relatedList = findViewById(R.id.list_test_tags_relates);
        relatesContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    /**
     * ViewCallback requires these methods, but this screen takes no action on these results.
     */
    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onTestListLoaded(List<Itest24Tests> tests) {

    }

    @Override
    public void onQuestionsLoaded(List<Itest24Questions> questions) {

    }

    @Override
    public void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> answerFiles) {

    }

    @Override
    public void onTestsFiltered(List<Itest24Tests> testList) {

    }

    @Override
    public void onCategoryListLoaded(List<Itest24Category> category) {

    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND, with the test name as the subject and its URL
     * as the body; the chooser title comes from string resources.
     */
    public void shareTest() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, test.getTestName());
        sendIntent.putExtra(Intent.EXTRA_TEXT, test.getTestUrl());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    @Override
    public void onTestHistoryLoaded(List<Itest24Tests> tests) {
        // The tests are copied into a List<Object> because that is the item type the adapter
        // constructor takes.
        List<Object> items = new ArrayList<>();
        items.addAll(tests);
        TestListAdapter adapter = new TestListAdapter(this, null, items, 3);
        relatedList.setAdapter(adapter);
        // The spinner is stopped and hidden only after the adapter is set, which undoes what
        // onRefresh started.
        progressView.stopAnimation();
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Action buttons are matched by their layout ids; any other clicked view, such as a tag
        // chip, falls to the default branch.
        switch (v.getId()) {
            case R.id.testing:
                // getMethodType returns an object, so the null check must come before the unboxing
                // comparison, or a null value would throw. A value of 1 goes straight to webview
                // testing in TESTING mode; null or any other value shows a dialog to choose the
                // mode.
                if (test.getMethodType() != null && test.getMethodType() == 1) {
                    intent = new Intent(TestDetailActivity.this, TestingActivityV2Webview.class);
                    intent.putExtra("TESTING_OPTION", "TESTING");
                    intent.putExtra("TEST_DETAIL", test);
                    startActivity(intent);
                } else {
                    MaterialDialog.Builder testOpt = new MaterialDialog.Builder(this);
                    testOpt.title(R.string.testing_option_title);
                    testOpt.items(R.array.testing_option_array);
                    testOpt.itemsColor(ContextCompat.getColor(this, R.color.colorAccent));
                    testOpt.itemsGravity(GravityEnum.CENTER);
                    testOpt.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            Intent intent = new Intent(TestDetailActivity.this, TestingActivity.class);
                            // The chosen text is compared case-insensitively with the array
                            // entries: the first entry sends PRACTICE and the second sends
                            // TESTING. If neither matches, the activity is still started, but
                            // without an option extra.
                            if (text.toString().equalsIgnoreCase(getResources().getStringArray(R.array.testing_option_array)[0])) {
                                intent.putExtra("TESTING_OPTION", "PRACTICE");
                            } else if (text.toString().equalsIgnoreCase(getResources().getStringArray(R.array.testing_option_array)[1])) {
                                intent.putExtra("TESTING_OPTION", "TESTING");
                            }
                            intent.putExtra("TEST_DETAIL", test);
                            startActivity(intent);
                        }
                    });
                    testOpt.show();
                }
                // Each case returns, so control never falls through into the next case or into the
                // tag search in default.
                return;
            case R.id.readmore_test_desc:
                intent = new Intent(TestDetailActivity.this, ViewHtmlDataFullActivity.class);
                // The raw instruction HTML is passed to the full viewer, while the description on
                // this screen shows only the stripped text.
                intent.putExtra("html_data", test.getTestInstructions());
                startActivity(intent);
                return;
            case R.id.commentFb:
                intent = new Intent(TestDetailActivity.this, FbCommentsActivity.class);
                intent.putExtra("url", test.getTestUrl());
                startActivity(intent);
                return;
            case R.id.save:
                toggleFavorite();
                return;
            case R.id.share:
                shareTest();
                return;
            default:
                // The chip's tag holds its text, which was set in onCreate. String.valueOf turns a
                // null tag into the string "null" rather than throwing.
                searchByTag(String.valueOf(v.getTag()));
        }
    }

    /**
     * Flips the flag first, and the new value then decides whether to save or delete the id and
     * which icon to show. For example, an unsaved test becomes saved and gets the filled heart.
     */
    private void toggleFavorite() {
        isFavorite = !isFavorite;
        if (isFavorite) {
            favoriteStore.saveTestId(test.getTestid());
            saveIcon.setImageResource(R.drawable.ic_love);
        } else {
            favoriteStore.deleteSavedTest(test.getTestid());
            saveIcon.setImageResource(R.drawable.ic_love_border);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The presenter is created before the chips get their click listeners, so a chip tap can
        // always reach searchByTag.
        initPresenter();

        favoriteStore = new DatabaseHelper(getApplicationContext());
        progressView = findViewById(R.id.wait_load_relates);
        NestedScrollView scrollView = findViewById(R.id.detail_scroll_view);
        testingButton = findViewById(R.id.testing);
        shareButton = findViewById(R.id.share);
        saveButton = findViewById(R.id.save);
        saveIcon = findViewById(R.id.ic_saved);
        testingButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The test comes from the extras; all of the setup that follows reads it without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            test = (Itest24Tests) bundle.getSerializable("TEST_DETAIL");
        }
        testNameView = findViewById(R.id.test_name);
        creatorView = findViewById(R.id.testCreater);
        testCodeView = findViewById(R.id.testCode);
        questionCountView = findViewById(R.id.testCountQuestion);
        timeView = findViewById(R.id.testTime);
        descriptionView = findViewById(R.id.test_desc_nonhtml);

        testNameView.setText(test.getTestName());
        testCodeView.setText(test.getTestCode());
        creatorView.setText(test.getUserName());
        // A localized word is appended to the number, so a test with 20 questions shows "20 "
        // followed by the question string; the time is shown the same way with the minutes string.
        questionCountView.setText(test.getQuestionQty() + " " + getString(R.string.question));
        timeView.setText(test.getTestTime() + " " + getString(R.string.minutes));
        descriptionView.setText(htmlToText(test.getTestInstructions()));

        tagsContainer = findViewById(R.id.test_tags);
        // Splits on commas and skips empty pieces, so "math,,algebra" gives the two tags "math"
        // and "algebra". Surrounding spaces are kept, and a string with no comma is added whole as
        // one tag.
        if (test.getTagNames() != null && !test.getTagNames().isEmpty()) {
            if (test.getTagNames().contains(",")) {
                String[] tags = test.getTagNames().split(",");
                for (int i = 0; i < tags.length; i++) {
                    if (tags[i] != null && !tags[i].isEmpty()) {
                        tagNames.add(tags[i]);
                    }
                }
            } else {
                tagNames.add(test.getTagNames());
            }
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            TextView chip_tag;
            for (String tag : tagNames) {
                // Inflating against the container gives the chip its layout params, but
                // attachToRoot is false, so addView below adds it exactly once.
                chip_tag = (TextView) layoutInflater.inflate(R.layout.include_tag_chip, tagsContainer, false);
                chip_tag.setText(tag);
                // Storing the text as the view tag lets the default branch of onClick run a search
                // for this chip.
                chip_tag.setTag(tag);
                chip_tag.setOnClickListener(this);
                tagsContainer.addView(chip_tag);
            }
        }

        commentButton = findViewById(R.id.commentFb);
        commentButton.setOnClickListener(this);
        readMoreView = findViewById(R.id.readmore_test_desc);
        readMoreView.setOnClickListener(this);
        // The initial icon and flag are read from the store, so the first toggle starts from the
        // saved state.
        if (favoriteStore.isTestSaved(test.getTestid())) {
            isFavorite = true;
            saveIcon.setImageResource(R.drawable.ic_love);
        } else {
            isFavorite = false;
            saveIcon.setImageResource(R.drawable.ic_love_border);
        }
        // The flag is checked once at creation, so an ad is requested only if ads are enabled when
        // the screen opens.
        if(SessionManager.showAdsBanner) {
            loadNativeAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public void onDestroy() {
        // The loaded ad is destroyed before the superclass teardown to release its resources.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home item starts Itest24IOActivity; every item, including home, still goes to
        // the superclass, whose result is returned.
        if (id == R.id.menu_home) {
            Intent intent = new Intent(TestDetailActivity.this, Itest24IOActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
