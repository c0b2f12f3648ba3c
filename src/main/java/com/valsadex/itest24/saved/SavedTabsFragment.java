/*
 * Loads the user's saved lessons and tests and shows them as two tabs, each a SavedListFragment.
 * onCreateView reads saved lesson IDs from DatabaseHelper and asks the presenter for those
 * lessons. onLessonsLoaded stores them, reads saved test IDs and asks for those tests.
 * onTestsLoaded stores the tests and only then builds the tabs and hides the spinner. When a set
 * of IDs is empty, the next step is called directly with an empty list, so the chain still reaches
 * setupTabs; both tabs receive the same dataResponse, which collects the two lists along the way.
 */
package com.valsadex.itest24.saved;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.LessonRequestCallback;
import com.valsadex.itest24.callback.ListResultCallback;
import com.valsadex.itest24.presenter.LessonsPresenterImpl;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24LessonsForm;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedTabsFragment extends Fragment implements ListResultCallback {
    static {
        AppLog.getTag(SavedTabsFragment.class);
    }

    private FragmentTabHost tabHost;
    private TabWidget tabWidget;
    /**
     * Created in onCreateView and used again in onLessonsLoaded for the saved test IDs, so it must
     * exist before the callback chain starts.
     */
    private DatabaseHelper databaseHelper;
    LinearLayout progressLayout;
    CircularProgressView progressView;

    /**
     * Shared accumulator: lessons are set in onLessonsLoaded, tests in onTestsLoaded, and the
     * whole object is handed to both tabs. A null list from a callback leaves the earlier value in
     * place.
     */
    Itest24DataResponse dataResponse = new Itest24DataResponse();
    private LessonRequestCallback presenter;

    public SavedTabsFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.saved));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_save,
                container, false);
        databaseHelper = new DatabaseHelper(getContext());
        progressLayout = view.findViewById(R.id.parent_progressBar);
        progressView = view.findViewById(R.id.load_data_progress);
        tabHost = view.findViewById(android.R.id.tabhost);
        // The tab host needs setup with the child fragment manager and the container id before any
        // addTab call, so it knows where to place the tab fragments.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabFrameLayout);
        tabWidget = view.findViewById(android.R.id.tabs);
        tabWidget.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // Must run before the load below, because the presenter is used right away and is given
        // this fragment as its ListResultCallback.
        createPresenter();

        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        // A null or empty ID list skips the request; for example, with no saved lessons the code
        // goes straight to onLessonsLoaded with an empty list, which then continues with the
        // tests.
        List<Long> listLessonsId = databaseHelper.getSavedLessonIds();
        if (listLessonsId != null && !listLessonsId.isEmpty()) {
            Itest24LessonsForm form = new Itest24LessonsForm();
            form.setLstIdLessonsSelected(listLessonsId);
            form.setLessonsStatus("publish");
            form.setStatusQueryLstLessonsId(1L);
            presenter.loadLessons(form);
        } else {
            onLessonsLoaded(new ArrayList<>());
        }
        return view;
    }

    /**
     * The title serves both as the tab tag and as the text of its indicator.
     */
    private void addTab(String title,
                        Class<?> clazz, Bundle args) {
        TabHost.TabSpec spec = tabHost.newTabSpec(title);
        spec.setIndicator(title);
        tabHost.addTab(spec, clazz, args);
    }

    /**
     * Called at the end of the chain, after both lists are in dataResponse; each tab gets a Bundle
     * from SavedListFragment.newInstance carrying its own type string.
     */
    private void setupTabs() {
        final FragmentActivity activity = getActivity();
        // Tabs are added only when isAdded() is true and an activity is present. The colour loop below
        // runs either way and finds no tabs if none were added.
        if (isAdded() && activity != null) {
            addTab(getString(R.string.itest24Lessons),
                    SavedListFragment.class,
                    SavedListFragment.newInstance(dataResponse,
                            "LESSONS_DATA"));
            addTab(getString(R.string.itest24Tests),
                    SavedListFragment.class,
                    SavedListFragment.newInstance(dataResponse,
                            "TEST_DATA"));
        }

        // Recolours each tab's title view; this expects every tab indicator to contain a view with
        // id android.R.id.title, as the text indicator set by addTab does.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            TextView tv = tabWidget.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the current one in a static field of the activity each time the
        // fragment resumes.
        Itest24IOActivity.currentScreen = MainTab.SAVED;
    }

    private void createPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(getContext()),
                ContextComponent.getInstance(getContext()));
        presenter = new LessonsPresenterImpl(serviceLocator, this);
    }

    @Override
    public void onCategoriesLoaded(List<Itest24Category> categories) {

    }

    /**
     * Also reached directly from onCreateView with an empty list and from onLessonsRefreshed, so
     * refreshed lessons also re-run the test step.
     */
    @Override
    public void onLessonsLoaded(List<Itest24Lessons> lessons) {
        if (lessons != null) {
            dataResponse.setLstItest24LessonsBO(lessons);
        }
        List<Long> listTestsId = databaseHelper.getSavedTestIds();
        if (listTestsId != null && !listTestsId.isEmpty()) {
            Itest24TestsForm form = new Itest24TestsForm();
            form.setLstIdTestSelected(listTestsId);
            // These test flags use the same values as the test search request in
            // SearchResultFragment.
            form.setTestType(1L);
            form.setTestEnabled(1L);
            form.setLessonsSelectSatus(1L);
            presenter.loadTestsFollowLesson(form);
        } else {
            onTestsLoaded(new ArrayList<>());
        }
    }

    @Override
    public void onLessonsRefreshed(List<Itest24Lessons> lessons) {
        onLessonsLoaded(lessons);

    }

    /**
     * Ends the chain: stores the tests, builds the tabs, then hides the spinner started in
     * onCreateView.
     */
    @Override
    public void onTestsLoaded(List<Itest24Tests> tests) {
        if (tests != null) {
            dataResponse.setLstItest24TestsBO(tests);
        }
        setupTabs();
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLessonsDetailLoaded(List<Itest24LessonsDetail> lessonsDetails) {

    }
}
