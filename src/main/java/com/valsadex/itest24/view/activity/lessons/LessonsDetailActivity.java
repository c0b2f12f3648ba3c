/*
 * Shows one lesson's detail in two tabs once two chained requests finish. onCreate reads the
 * serialized lesson from the intent, builds a detail form with status 1 and the lesson id, and
 * asks the presenter for the lesson detail while a spinner shows. onLessonsDetailLoaded gathers
 * the distinct test ids named in the details and requests those tests, or goes straight to
 * onTestsLoaded with an empty list when none are named. onTestsLoaded hides the spinner, stores
 * the tests on the shared lessons object and only then builds the pager, so both tab fragments
 * receive a lesson that already carries its details and tests.
 */
package com.valsadex.itest24.view.activity.lessons;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.tabs.TabLayout;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.LessonRequestCallback;
import com.valsadex.itest24.callback.ListResultCallback;
import com.valsadex.itest24.presenter.LessonsPresenterImpl;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24LessonsDetailForm;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.lessons.LessonsContainerFragment;
import com.valsadex.itest24.lessons.LessonsTestsFragment;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonsDetailActivity extends BaseActivity implements ListResultCallback {

    static {
        AppLog.getTag(LessonsDetailActivity.class);
    }

    CircularProgressView progressView;
    LinearLayout progressContainer;
    Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    Itest24LessonsDetailForm lessonsDetailForm;
    Itest24TestsForm testsForm;
    /**
     * The lesson passed in through the intent; both load callbacks fill it in place before it is
     * handed to the tab fragments.
     */
    Itest24Lessons lessons;
    private LessonRequestCallback presenter;

    /**
     * Must run before any presenter call; results come back through this activity's
     * ListResultCallback methods.
     */
    private void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));
        presenter = new LessonsPresenterImpl(serviceLocator, this);
    }

    /**
     * Page order matters: the lessons fragment is position 0 and the tests fragment position 1,
     * which filterTests relies on when it looks the tests fragment up by tag.
     */
    private void setupViewPager(ViewPager viewPager) {
        LessonPagerAdapter adapter = new LessonPagerAdapter(getSupportFragmentManager());
        adapter.addPage(LessonsContainerFragment.newInstance(lessons, null, "LESSONS_MAIN"), "B\u00e0i gi\u1ea3ng");
        adapter.addPage(LessonsTestsFragment.newInstance(lessons, null, "LESSONS_MAIN"), "B\u00e0i tr\u1eafc nghi\u1ec7m \u0111i k\u00e8m");
        viewPager.setAdapter(adapter);
    }

    /**
     * Last step of the load chain, reached either from the presenter or directly from
     * onLessonsDetailLoaded with an empty list; the pager and tabs are only created here.
     */
    @Override
    public void onTestsLoaded(List<Itest24Tests> list) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        lessons.setLstItest24TestsBO(list);
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nest_scrollview);
        // Fill viewport lets the pager stretch to the scroll view's height, and the scroll
        // position is reset to the top.
        scrollView.setFillViewport(true);
        scrollView.scrollTo(0, 0);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
    /**
     * Looks up the tests page by the tag FragmentPagerAdapter gives the fragment at position 1 of
     * this pager, then passes it the filter text. Only valid after onTestsLoaded has set up the
     * pager and that page has been created.
     */
    public void filterTests(String filter){
        LessonsTestsFragment fragment = (LessonsTestsFragment) getSupportFragmentManager().
                findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 1);
        fragment.filterTests(filter);
    }

    @Override
    public void onLessonsDetailLoaded(List<Itest24LessonsDetail> list) {
        // A null or empty detail list only shows a toast; no tests are requested and the tabs are
        // not built.
        if (list == null || list.isEmpty()) {
            Toast.makeText(this, R.string.load_data_failed_msg, Toast.LENGTH_SHORT).show();
        } else {
            lessons.setLstItest24LessonsDetail(list);
            List<Long> testIds = new ArrayList<>();
            // Each detail's testFollow is a comma-separated list of test ids, merged across all
            // details without duplicates in first-seen order: details with "3,5" and "5,7" give
            // [3, 5, 7]. A blank or non-numeric entry makes Long.parseLong throw
            // NumberFormatException.
            for (Itest24LessonsDetail detail : list) {
                if (detail.getTestFollow() != null) {
                    String[] strIdTests = detail.getTestFollow().split(",");
                    for (int i = 0; i < strIdTests.length; i++) {
                        long idTest = Long.parseLong(strIdTests[i]);
                        if (!testIds.contains(idTest)) {
                            testIds.add(idTest);
                        }
                    }
                }
            }
            if (!testIds.isEmpty()) {
                // The form asks for exactly the collected ids, with test type, enabled flag and
                // lesson-select status each set to 1.
                testsForm = new Itest24TestsForm();
                testsForm.setLstIdTestSelected(testIds);
                testsForm.setTestType(1L);
                testsForm.setTestEnabled(1L);
                testsForm.setLessonsSelectSatus(1L);
                presenter.loadTestsFollowLesson(testsForm);
            } else {
                // With no linked tests the tests request is skipped and the tabs are built at once
                // with an empty test list.
                onTestsLoaded(new ArrayList<Itest24Tests>());
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addPage grows together, so index i of
     * each describes the same page.
     */
    class LessonPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String pageTitle) {
            fragments.add(fragment);
            pageTitles.add(pageTitle);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }


    }

    /**
     * Callbacks this screen does not use are left empty.
     */
    @Override
    public void onCategoriesLoaded(List<Itest24Category> list) {

    }

    @Override
    public void onLessonsLoaded(List<Itest24Lessons> list) {

    }

    @Override
    public void onLessonsRefreshed(List<Itest24Lessons> list) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The intent must carry the lesson under "LESSONS_DETAIL"; if that entry is missing the
        // activity finishes before any view or presenter is set up.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            lessons = (Itest24Lessons) mBundle.getSerializable("LESSONS_DETAIL");
            if (lessons == null) {
                finish();
                return;
            }
            String titleSection = lessons.getLessonsTitle();
            lessonsDetailForm = new Itest24LessonsDetailForm();
            lessonsDetailForm.setStatus(1L);
            lessonsDetailForm.setLessonsId(lessons.getId());
        }
        progressView = (CircularProgressView) findViewById(R.id.load_category_data_progress);
        progressContainer = (LinearLayout) findViewById(R.id.parent_progressBar);
        initPresenter();
        // The spinner started below is hidden again in onTestsLoaded.
        presenter.loadLessonDetail(lessonsDetailForm);
        progressContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass has written to it discards all saved state,
        // fragment state included, so nothing saved is handed back when the activity is recreated.
        outState.clear();
    }
}
