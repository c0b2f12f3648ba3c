/*
 * Lists the tests that belong to a selected lesson, either all of them or only those whose ids
 * appear in a comma-separated id string. onCreateView builds the first list from the arguments and
 * creates the adapter; filterTests later rebuilds the same tests list from the lesson's tests and
 * pushes a copy of it to that adapter. The adapter exists only when the lesson had tests when the
 * view was created, and filterTests relies on it whenever it has tests to show. Whole-id matching
 * is done by wrapping both the id string and each test id in commas.
 */
package com.valsadex.itest24.lessons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class LessonsTestsFragment extends Fragment {

    static {
        // Runs once, when the class is loaded.
        AppLog.getTag(LessonsTestsFragment.class);
    }

    private RecyclerView lessonsRecycler;
    Itest24Lessons lessons = new Itest24Lessons();
    Itest24LessonsDetail lessonsDetail = new Itest24LessonsDetail();
    TestListAdapter testsAdapter;
    /**
     * Working list rebuilt by each filter; the adapter is always given a fresh Object list copied
     * from it.
     */
    private List<Itest24Tests> tests = new ArrayList<>();
    CircularProgressView progressView;
    private LinearLayout progressContainer;
    private String lessonsType;
    TextView notFoundView;

    public LessonsTestsFragment() {
        // Required empty public constructor
    }

    public static LessonsTestsFragment newInstance(Itest24Lessons itest24Lessons, Itest24LessonsDetail lessonsDetail, String type) {
        LessonsTestsFragment fragment = new LessonsTestsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LESSONS_SELECTED", itest24Lessons);
        bundle.putSerializable("LESSONS_DETAIL_SELECTED", lessonsDetail);
        bundle.putString("LESSONS_TYPE", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test_follow_lessons, container, false);
        setHasOptionsMenu(true);

        progressContainer = rootView.findViewById(R.id.parent_progressBar);
        lessonsRecycler = rootView.findViewById(R.id.recycler_test_follow_lessons_categories);
        notFoundView = rootView.findViewById(R.id.test_follow_notfound);
        progressView = rootView.findViewById(R.id.load_main_lessons_progress);

        // The spinner is shown and then hidden again at the end of this method, because the list
        // is built synchronously from the arguments.
        progressContainer.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        getActivity().setTitle(getResources().getString(R.string.app_name));

        lessonsType = getArguments().getString("LESSONS_TYPE");
        lessons = (Itest24Lessons) getArguments().getSerializable("LESSONS_SELECTED");
        // With no lesson or no tests, the not-found view is shown and no adapter is created.
        if (lessons == null || lessons.getLstItest24TestsBO() == null || lessons.getLstItest24TestsBO().isEmpty()) {
            lessonsRecycler.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        } else {
            // The "LESSONS_DETAIL" type narrows the list to the tests followed by the detail; any
            // other type shows every test of the lesson.
            if ("LESSONS_DETAIL".equals(lessonsType)) {
                tests.clear();
                lessonsDetail = (Itest24LessonsDetail) getArguments().getSerializable("LESSONS_DETAIL_SELECTED");
                // When the detail's follow string is null or empty, tests stays empty and an
                // adapter with no rows is still attached.
                if (lessonsDetail.getTestFollow() != null && !lessonsDetail.getTestFollow().isEmpty()) {
                    // Commas on both sides give whole-id matching: a follow string of "3,12"
                    // becomes ",3,12,", so test 12 matches ",12," but test 1 does not, whereas a
                    // plain contains("1") would have matched it.
                    String followedTestIds = "," + lessonsDetail.getTestFollow() + ",";
                    for (Itest24Tests item :
                            lessons.getLstItest24TestsBO()) {
                        if (followedTestIds.contains("," + item.getTestid() + ",")) {
                            tests.add(item);
                        }
                    }
                }
            } else {
                tests.clear();
                tests. addAll(lessons.getLstItest24TestsBO());
            }
            List<Object> items = new ArrayList<>();
            items.addAll(tests);
            testsAdapter = new TestListAdapter(getContext(), lessonsRecycler, items, 4);
            lessonsRecycler.setAdapter(testsAdapter);
        }

        progressView.stopAnimation();
        progressContainer.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The argument "MAIN_LESSONS" restores every test of the lesson; anything else is read as
     * comma-separated test ids, so "5,9" keeps only tests 5 and 9.
     */
    public void filterTests(String testIds) {
        // Only the id branch uses the wrapped form; the comparison with "MAIN_LESSONS" uses the
        // raw argument.
        String wrappedTestIds = "," + testIds + ",";
        if ("MAIN_LESSONS".equals(testIds)) {
            tests.clear();
            if (lessons != null && lessons.getLstItest24TestsBO() != null) {
                tests.addAll(lessons.getLstItest24TestsBO());
            }
            // After a reset, a lesson with tests shows the list; a lesson without any shows the
            // not-found view.
            if (tests != null && !tests.isEmpty()) {
                lessonsRecycler.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
                List<Object> items = new ArrayList<>();
                items.addAll(tests);
                testsAdapter.setItems(items);
                testsAdapter.notifyDataSetChanged();
            }else {
                lessonsRecycler.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }
        } else {
            // With no tests on the lesson, the display is left exactly as it was.
            if (lessons == null || lessons.getLstItest24TestsBO() == null || lessons.getLstItest24TestsBO().isEmpty()) {
                return;
            } else {
                tests.clear();
                // The list has just been cleared, so a null or empty id string always falls
                // through to the not-found view.
                if (testIds == null || testIds.isEmpty()) {
                    if (tests != null && !tests.isEmpty()) {
                        lessonsRecycler.setVisibility(View.VISIBLE);
                        notFoundView.setVisibility(View.GONE);
                        List<Object> items = new ArrayList<>();
                        items.addAll(tests);
                        testsAdapter.setItems(items);
                        testsAdapter.notifyDataSetChanged();
                    }else {
                        lessonsRecycler.setVisibility(View.GONE);
                        notFoundView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                for (Itest24Tests item :
                        lessons.getLstItest24TestsBO()) {
                    // Same comma-wrapped whole-id match as in onCreateView.
                    if (wrappedTestIds.contains("," + item.getTestid() + ",")) {
                        tests.add(item);
                    }
                }
                // The list is shown only when at least one test matched; otherwise the not-found
                // view replaces it.
                if (tests != null && !tests.isEmpty()) {
                    lessonsRecycler.setVisibility(View.VISIBLE);
                    notFoundView.setVisibility(View.GONE);
                    List<Object> items = new ArrayList<>();
                    items.addAll(tests);
                    testsAdapter.setItems(items);
                    testsAdapter.notifyDataSetChanged();
                }else {
                    lessonsRecycler.setVisibility(View.GONE);
                    notFoundView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
