/*
 * Shows one saved list, either lessons or tests, taken from an Itest24DataResponse passed in the
 * fragment arguments. newInstance only builds the argument Bundle, and the caller attaches it to
 * the fragment. onCreateView then reads the type string and the response back, picks the lessons
 * list when the type equals "LESSONS_DATA" and the tests list for any other type, and hands a copy
 * to the matching adapter. An absent, null or empty list hides the RecyclerView and shows the
 * not-found text instead. All work happens in onCreateView; the other lifecycle overrides only
 * call super.
 */
package com.valsadex.itest24.saved;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.lessons.adapter.LessonsAdapter;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class SavedListFragment extends Fragment {
    static {
        AppLog.getTag(SavedListFragment.class);
    }

    private RecyclerView recyclerView;
    private LinearLayout progressLayout;
    /**
     * Copied from the "TYPE_DATA_SAVE" argument; only the exact value "LESSONS_DATA" selects
     * lessons, and anything else, null included, selects tests.
     */
    private String dataType;
    Itest24DataResponse dataResponse;
    TestListAdapter testsAdapter;
    LessonsAdapter lessonsAdapter;
    /**
     * Filled only when the chosen list is non-empty, and cleared first so that a view recreated on
     * the same fragment instance does not append to earlier entries.
     */
    private List<Itest24Tests> tests = new ArrayList<>();
    private List<Itest24Lessons> lessons = new ArrayList<>();
    TextView notFoundView;
    CircularProgressView progressView;

    /**
     * Returns arguments, not a fragment: the keys "DATA_SAVE" and "TYPE_DATA_SAVE" written here
     * must match the ones onCreateView reads.
     */
    public static Bundle newInstance(Itest24DataResponse data,
                                     String dataType) {
        Bundle args = new Bundle();
        args.putSerializable("DATA_SAVE", data);
        args.putString("TYPE_DATA_SAVE", dataType);
        return args;
    }

    public SavedListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_save, container, false);
        setHasOptionsMenu(true);
        progressLayout = view.findViewById(R.id.parent_progressBar);
        recyclerView = view.findViewById(R.id.recycler_test_follow_lessons_categories);
        notFoundView = view.findViewById(R.id.test_follow_notfound);
        progressView = view.findViewById(R.id.load_main_lessons_progress);

        // The spinner is shown and then hidden again at the end of this same method, because all
        // data is already in the arguments and nothing loads asynchronously.
        progressLayout.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        // getArguments() must be non-null here, so the fragment has to be created with the Bundle
        // from newInstance set as its arguments.
        dataType = getArguments().getString("TYPE_DATA_SAVE");
        dataResponse = (Itest24DataResponse) getArguments().getSerializable("DATA_SAVE");
        if ("LESSONS_DATA".equals(dataType)) {
            if (dataResponse == null || dataResponse.getLstItest24LessonsBO() == null || dataResponse.getLstItest24LessonsBO().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                lessons.clear();
                lessons.addAll(dataResponse.getLstItest24LessonsBO());
                // The adapters take a List<Object>, so the typed list is copied into a new untyped
                // list rather than passed directly.
                List<Object> newList = new ArrayList<>();
                newList.addAll(lessons);
                lessonsAdapter = new LessonsAdapter(getContext(), recyclerView, newList, 4);
                recyclerView.setAdapter(lessonsAdapter);
            }
        } else {
            if (dataResponse == null || dataResponse.getLstItest24TestsBO() == null || dataResponse.getLstItest24TestsBO().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            } else {
                tests.clear();
                tests.addAll(dataResponse.getLstItest24TestsBO());
                List<Object> newList = new ArrayList<>();
                newList.addAll(tests);
                testsAdapter = new TestListAdapter(getContext(), recyclerView, newList, 4);
                recyclerView.setAdapter(testsAdapter);
            }
        }
        progressView.stopAnimation();
        progressLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
