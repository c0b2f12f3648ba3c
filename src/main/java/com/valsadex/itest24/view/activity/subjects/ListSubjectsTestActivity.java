/*
 * Lists subjects for the single subject received through the launching intent under
 * "data_itest24Subject". onCreate wires the RecyclerView to SubjectAdapter2 over the shared
 * subjects list and shows the progress views. It then sends that one subject, wrapped in a request
 * list, to loadSubjects. loadSubjects enqueues a Retrofit call whose callback hides the progress
 * views on every outcome and passes subjects, the fetched list and the subject's id to
 * SubjectTreeUtils.buildTreeByParent. It then sorts subjects and hands both lists to the adapter.
 * The search view built in onCreateOptionsMenu sends each query to the adapter's filter, and
 * onBackPressed uses it to collapse search before leaving.
 */
package com.valsadex.itest24.view.activity.subjects;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.adapter.subject.SubjectAdapter2;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.SubjectTreeUtils;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListSubjectsTestActivity extends BaseActivity {

    private static final String TAG = AppLog.getTag(ListSubjectsTestActivity.class);

    /**
     * SubjectAdapter2 receives this same instance in onCreate. It is also the one passed to
     * SubjectTreeUtils.buildTreeByParent, sorted in place and handed to adapter.updateData.
     */
    public List<Itest24Subject> subjects = new ArrayList<>();
    private List<Itest24Subject> originSubjects = new ArrayList<>();

    SubjectAdapter2 adapter;
    RecyclerView recyclerView;
    CircularProgressView progressView;
    LinearLayout progressLayout;

    /**
     * Set only from the intent extras in onCreate. loadSubjects uses its id as the parent id for
     * the tree, and subjectName is taken from it for the title.
     */
    Itest24Subject subject;
    String subjectName;

    /**
     * Assigned in onCreateOptionsMenu rather than onCreate, and read by onBackPressed to decide
     * whether Back collapses search.
     */
    private SearchView searchView;

    /**
     * Asynchronous: the service is built per call from RetrofitClient with the base URL from
     * AppUtils, and the result arrives in the callback below. That callback expects the progress
     * views and adapter set up in onCreate.
     */
    public void loadSubjects(Itest24CategoryRequest request) {
        RetrofitClient
                .getRetrofit(
                        getBaseContext(),
                        AppUtils.getBaseUrl(this)
                )
                .create(ItestApiService.class)
                .getSubjectContents(request)
                .enqueue(new Callback<Itest24CategoryResponse>() {
                    @Override
                    public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                        // The progress views are hidden first in both callbacks, so the spinner
                        // stops whatever the outcome.
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(ListSubjectsTestActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        // Only a 200 with a non-null response.body() is used. Every other outcome,
                        // including an empty or null subject list, ends with the same error toast.
                        if (response.code() == 200 && response.body() != null) {
                            List<Itest24Subject> fetchedSubjects = response.body().getLstSubjects();

                            if (fetchedSubjects != null && !fetchedSubjects.isEmpty()) {
                                // subjects goes in as the first argument and fetchedSubjects as
                                // the source, keyed by the id of the subject from the intent. Only
                                // after this call is subjects sorted and shown.
                                SubjectTreeUtils.buildTreeByParent(subjects, fetchedSubjects, subject.getSubjectid());

                                // Orders by sort value. A subject without one goes after those
                                // that have it, and two without one order by subject id,
                                // descending.
                                Collections.sort(subjects, new Comparator<Itest24Subject>() {
                                    @Override
                                    public int compare(Itest24Subject o1, Itest24Subject o2) {
                                        // A null getSort() on o1 makes this call throw a
                                        // NullPointerException, and the catch block is what places
                                        // those cases. Example: two subjects without a sort value
                                        // and ids 4 and 7 give 7.compareTo(4) > 0, so id 7 comes
                                        // first.
                                        try {
                                            return o1.getSort().compareTo(o2.getSort());
                                        } catch (Exception e) {
                                            if (o1.getSort() != null || o2.getSort() != null) {
                                                return o1.getSort() == null ? 1 : -1;
                                            }
                                            return o2.getSubjectid().compareTo(o1.getSubjectid());
                                        }
                                    }
                                });
                                // The title comes from subjectName and is set only once data has
                                // arrived, not in onCreate.
                                setTitle(subjectName);
                                // Both the sorted subjects and the unsorted fetchedSubjects go to
                                // the adapter. This is the only call here that refreshes the list
                                // after loading.
                                adapter.updateData(subjects, fetchedSubjects);
                            } else {
                                // NO DATA
                                Toast.makeText(ListSubjectsTestActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ListSubjectsTestActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // While the search view's isIconified() is false, Back collapses it with setIconified(true) instead
        // of leaving the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_subjects_test);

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
            // If extras exist but hold no subject under this key, the activity closes before any
            // view is looked up or any request is sent.
            subject = (Itest24Subject) bundle.getSerializable("data_itest24Subject");
            if (subject == null) {
                finish();
                return;
            }
            subjectName = subject.getSubjectName();
        }

        recyclerView = findViewById(R.id.recycler_data);
        progressLayout = findViewById(R.id.parent_progressBar);
        progressView = findViewById(R.id.load_subjects_data_progress);

        // The adapter is built over the same subjects list that loadSubjects later sorts and
        // passes back to it.
        adapter = new SubjectAdapter2(this, subjects, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        // The request carries a one-element list holding the intent subject, which is the only
        // input the server call gets here.
        Itest24CategoryRequest request = new Itest24CategoryRequest();
        List<Itest24Subject> sub = new ArrayList<>();
        sub.add(subject);
        request.setLstSubject(sub);

        loadSubjects(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search view take the full toolbar width instead of a
        // default limit.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Each text change refilters the adapter. Returning false leaves the SearchView's
                // default handling in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters with the same query. Returning false lets the SearchView also
                // run its default submit action.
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
        // The search item is consumed here; its action view does the actual filtering.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
