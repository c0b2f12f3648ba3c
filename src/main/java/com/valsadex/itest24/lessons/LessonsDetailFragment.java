/*
 * Shows one lesson either as a tree of its sections or as a single section in a WebView, chosen by
 * the LESSONS_TYPE argument. newInstance or onItemAction pack the lesson, section and type into
 * arguments that onCreateView reads back. In tree mode buildDetailTree links sections to their
 * children and lists the roots. Tapping a row reaches onItemAction, which pushes a section-mode
 * instance onto the back stack. The options menu toggles a saved flag, shares a link or opens
 * comments. In section mode, scroll gestures hide or show the header and action bar. The host must
 * be LessonsDetailActivity.
 */
package com.valsadex.itest24.lessons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.lessons.adapter.LessonsTreeAdapter;
import com.valsadex.itest24.view.activity.lessons.LessonsDetailActivity;
import com.valsadex.itest24.view.activity.main.FbCommentsActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonsDetailFragment extends Fragment implements View.OnClickListener, ObservableScrollViewCallbacks, ActionCallback{

    private List<Itest24LessonsDetail> detailList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout parentProgressLayout;

    /**
     * Both start as empty objects and are replaced from the arguments in onCreateView.
     * lessonsDetail is only read back in section mode.
     */
    Itest24Lessons lessons = new Itest24Lessons();
    private DatabaseHelper store;

    LessonsDetailActivity activity;
    private String lessonsType;

    CircularProgressView progressView;
    private ObservableWebView detailWebView;
    Itest24LessonsDetail lessonsDetail = new Itest24LessonsDetail();
    /**
     * This is only assigned in section mode, so it doubles as the mode test in
     * onUpOrCancelMotionEvent.
     */
    LinearLayout headerLayout;
    TextView titleView;

    /**
     * The argument keys here must match the ones read in onCreateView and written in onItemAction.
     */
    public static LessonsDetailFragment newInstance(Itest24Lessons lessons, Itest24LessonsDetail lessonsDetail, String type) {
        LessonsDetailFragment fragment = new LessonsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("LESSONS_SELECTED", lessons);
        args.putSerializable("LESSONS_DETAIL_SELECTED", lessonsDetail);
        args.putString("LESSONS_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // This casts getActivity() rather than the passed context. Any other host makes attach
            // fail with a ClassCastException, and filterTests is later called on this reference.
            this.activity = (LessonsDetailActivity) getActivity();
        } catch (ClassCastException e) {

            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LessonsDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.menu_lessons_detail,menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        // store and lessons are set in onCreateView, which is also where setHasOptionsMenu enables
        // this menu, so they exist when the icon is chosen from the saved state.
        if(store.isLessonSaved(lessons.getId())) {
            menu.findItem(R.id.menu_lessons_detail_save).setIcon(ContextCompat.getDrawable(getContext() ,R.drawable.ic_love));
        } else {
            menu.findItem(R.id.menu_lessons_detail_save).setIcon(ContextCompat.getDrawable(getContext() ,R.drawable.ic_saved_menu));
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail_lessons, container, false);
        setHasOptionsMenu(true);
        parentProgressLayout = rootView.findViewById(R.id.parent_progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_lessons_categories);
        progressView = rootView.findViewById(R.id.load_main_lessons_progress);

        titleView = rootView.findViewById(R.id.title_lessons);

        parentProgressLayout.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        store = new DatabaseHelper(getContext());
        getActivity().setTitle(getResources().getString(R.string.app_name));
        // The type is read first because it decides which half of the layout is used: the WebView
        // branch below or the section tree.
        lessonsType = getArguments().getString("LESSONS_TYPE");
        lessons = (Itest24Lessons) getArguments().getSerializable("LESSONS_SELECTED");
        if("LESSONS_DETAIL".equals(lessonsType)) {

            lessonsDetail = (Itest24LessonsDetail)  getArguments().getSerializable("LESSONS_DETAIL_SELECTED");
            titleView.setText(lessonsDetail.getTitle());
            recyclerView.setVisibility(View.GONE);
            headerLayout = rootView.findViewById(R.id.action_lessons_header);
            detailWebView = rootView.findViewById(R.id.lessons_detail_data);
            detailWebView.setVisibility(View.VISIBLE);

            detailWebView.setScrollViewCallbacks(this);
            // JavaScript must be on for the MathJax scripts in the page to typeset formulas.
            detailWebView.getSettings().setJavaScriptEnabled(true);
            detailWebView.getSettings().setLoadWithOverviewMode(true);


            // Wraps the section HTML in a page with a viewport meta tag and an image style. It
            // adds a MathJax setup that treats $...$ and \(...\) as inline TeX and loads the
            // library from the app's assets.
            detailWebView.loadDataWithBaseURL("http://bar", "<html><head> <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /><style>img {\n" +
                    "    border: 0;\n" +
                    "    vertical-align: middle;\n" +
                    "}</style></head><body>"+ lessonsDetail.getContent()
                    + " </br> <script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                    "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                    "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                    "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></body></html>", "text/html", "utf-8", "");

            detailWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Stops parent views from taking over the gesture, so the WebView keeps its
                    // own scrolling. Returning false still lets the WebView handle the event.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

        } else {

            // The action bar may have been hidden by a scroll in section mode, so the tree screen
            // shows it again.
            if(!((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }

            titleView.setText(lessons.getLessonsTitle());

            // This is reset before building because buildDetailTree only appends and the field
            // outlives a recreated view, which would otherwise list the roots twice.
            detailList = new ArrayList<>();

            buildDetailTree();
            LessonsTreeAdapter adapter = new LessonsTreeAdapter(getContext(), detailList, null, this);
            recyclerView.setAdapter(adapter);

            // Posted so it runs after onCreateView returns. It applies the lesson-level test
            // filter whenever the tree screen is shown, including when back returns to it.
            rootView.post(() -> activity.filterTests("MAIN_LESSONS"));
        }
        progressView.stopAnimation();
        parentProgressLayout.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){

            case R.id.menu_lessons_detail_save:
                // The saved flag is keyed on the lesson id in both modes, so saving from a section
                // screen saves its whole lesson. The icon is swapped to mirror the new state.
                if(store.isLessonSaved(lessons.getId())) {
                    store.deleteLesson(lessons.getId());
                    item.setIcon(ContextCompat.getDrawable(getContext() ,R.drawable.ic_saved_menu));
                } else {
                    store.saveLesson(lessons.getId());
                    item.setIcon(ContextCompat.getDrawable(getContext() ,R.drawable.ic_love));
                }
                break;

            case R.id.menu_lessons_detail_share:

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                // Add data to the intent, the receiving app will decide what to do with it.


                if("LESSONS_DETAIL".equals(lessonsType)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, lessonsDetail.getTitle());
                    share.putExtra(Intent.EXTRA_TEXT, lessonsDetail.getUrl());
                } else {
                    share.putExtra(Intent.EXTRA_SUBJECT, lessons.getLessonsTitle());
                    share.putExtra(Intent.EXTRA_TEXT, lessons.getLessonsUrl());
                }

                getContext().startActivity(Intent.createChooser(share, this.getContext().getString(R.string.share_via)));

                break;
            case R.id.menu_lessons_detail_comment:

                // This uses the same mode split as sharing: the comments screen gets whichever URL
                // belongs to what is on screen.
                if("LESSONS_DETAIL".equals(lessonsType)) {
                    Intent intent2 = new Intent(getActivity(), FbCommentsActivity.class);
                    intent2.putExtra("url", lessonsDetail.getUrl());
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), FbCommentsActivity.class);
                    intent2.putExtra("url", lessons.getLessonsUrl());
                    startActivity(intent2);
                }


                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans every section of the lesson and returns those whose parent id equals parrentId, so
     * building the whole tree costs one full scan per section. For sections 1, 2 and 3 where 2 and
     * 3 have parent 1, passing 1 returns [2, 3]. parrentId must not be null, as equals is called
     * on it.
     */
    public List<Itest24LessonsDetail> getChildDetails(Long parrentId) {
        List<Itest24LessonsDetail> childDetails = new ArrayList<>();

        for (Itest24LessonsDetail detail : lessons.getLstItest24LessonsDetail()) {
            if (parrentId.equals(detail.getParrentId())) {
                childDetails.add(detail);
            }
        }

        return childDetails;
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging){

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // headerLayout is null only in tree mode, so scrolling there changes nothing.
        if(headerLayout == null) {
            return;
        }
        // Scrolling up hides the header and action bar, and scrolling down brings both back. Other
        // states leave them as they are.
        if(scrollState == ScrollState.UP) {
            if(headerLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.GONE);
            }
            if(((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            }
        } else if(scrollState == ScrollState.DOWN) {
            if(headerLayout.getVisibility() == View.GONE) {
                headerLayout.setVisibility(View.VISIBLE);
            }
            if(!((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemAction(String actionType, Object object, int pos) {
        // actionType and pos are ignored, and the object must be an Itest24LessonsDetail. Its
        // test-follow value filters the activity's tests before the section screen opens.
        Itest24LessonsDetail detail = (Itest24LessonsDetail) object;
        activity.filterTests(detail.getTestFollow());

        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        // Builds the same arguments as newInstance with the type fixed to section mode, then
        // replaces the current screen inside root_frame.
        Fragment lessonsDetailFragment = new LessonsDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("LESSONS_SELECTED", lessons);
        arguments.putSerializable("LESSONS_DETAIL_SELECTED", detail);
        arguments.putString("LESSONS_TYPE", "LESSONS_DETAIL");

        lessonsDetailFragment.setArguments(arguments);
        transaction.replace(R.id.root_frame, lessonsDetailFragment);
        StringBuilder tag = new StringBuilder();
        tag.append("f_ls_");
        tag.append(lessonsDetailFragment.getId());
        // Adding to the back stack lets back return to the tree, whose view is then rebuilt by
        // onCreateView.
        transaction.addToBackStack(tag.toString());
        transaction.commit();
    }

    /**
     * Gives each section its direct children and keeps only parentless ones in detailList, so
     * deeper levels are reached through setLstChild. For 1 with no parent, 2 under 1 and 3 under
     * 2, detailList is [1], 1 holds [2] and 2 holds [3]. A null or empty lesson leaves detailList
     * unchanged.
     */
    public void buildDetailTree() {
        if (lessons == null || lessons.getLstItest24LessonsDetail() == null || lessons.getLstItest24LessonsDetail().isEmpty()) {
            return;
        }


        for (Itest24LessonsDetail detail : lessons.getLstItest24LessonsDetail()) {
            detail.setLstChild(getChildDetails(detail.getId()));
            if(detail.getParrentId() == null) {
                detailList.add(detail);
            }
        }
    }

}
