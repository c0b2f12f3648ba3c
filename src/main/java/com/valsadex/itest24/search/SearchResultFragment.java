/*
 * Runs one remote search for lessons, documents or tests and lists the hits. onCreate reads the
 * search type and query from the arguments, and onCreateView creates ResultAdapter over the shared
 * results list and starts searchRemote, which builds the request for that type and enqueues it
 * with Retrofit. Each callback returns early once the fragment is no longer added; otherwise it
 * passes the body, or nulls on error, to showResults. showResults stops the spinner, refills
 * results and notifies the adapter, whose rows open the matching detail activity when tapped. The
 * type string picks the branch in all three places, with any value other than "LESSONS" or
 * "DOCUMENT" treated as a test search.
 */
package com.valsadex.itest24.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsForm;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.document.DocumentDetailActivity;
import com.valsadex.itest24.view.activity.lessons.LessonsDetailActivity;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SearchResultFragment extends Fragment {
    /**
     * Set from the "parram_search" argument in onCreate; it chooses the request in searchRemote,
     * the list read in showResults and the cast in ResultAdapter, so all three see the same value.
     */
    private String searchType = "";
    private String query = "";
    private RecyclerView resultList;
    /**
     * The same list instance is given to ResultAdapter, so showResults changes it in place and
     * calls notifyDataSetChanged instead of building a new adapter.
     */
    private List<Object> results = new ArrayList<>();
    private ResultAdapter adapter;

    CircularProgressView progressView;
    private TextView notFoundView;

    public SearchResultFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding both keys; a missing key gives null
        // here.
        searchType = getArguments().getString("parram_search");
        query = getArguments().getString("query_search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        resultList = view.findViewById(R.id.search_result_list);
        progressView = view.findViewById(R.id.wait_for_search);
        notFoundView = view.findViewById(R.id.text_data_not_found);
        // The adapter keeps its own copy of the type, read once here, after onCreate has set
        // searchType.
        adapter = new ResultAdapter(results, getContext(), searchType);
        resultList.setAdapter(adapter);
        // enqueue returns at once, so the spinner started after this call is still visible when
        // the response arrives; on Android, Retrofit runs these callbacks on the main thread,
        // where they can touch views.
        searchRemote();
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        return view;
    }

    private void searchRemote() {
        String baseUrl = AppUtils.getBaseUrl(getContext());
        ItestApiService service = RetrofitClient.getRetrofit(
                getContext(),
                baseUrl
        ).create(ItestApiService.class);
        // Only one of the two call variables is assigned per search, depending on which request
        // type the branch builds.
        retrofit2.Call<Itest24DataResponse> callData = null;
        retrofit2.Call<Itest24CategoryResponse> callCateData = null;
        if ("LESSONS".equals(searchType)) {
            Itest24LessonsForm form = new Itest24LessonsForm();
            form.setLessonsTitle(query);
            form.setLessonsStatus("publish");
            // Begin 0 with rowPerPage 20 requests the first page of 20 rows; no later page is ever
            // requested here.
            form.setBegin(0);
            form.setRowPerPage(20);
            callData = service.getListDataLessons(form);
            callData.enqueue(new retrofit2.Callback<Itest24DataResponse>() {
                @Override
                public void onResponse(retrofit2.Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                    // The response can arrive after the user has left the screen; this check keeps
                    // getString and getContext below from running on a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        showResults(response.body(), null);
                    } else {
                        // A response with no body is treated as an error: a toast is shown and
                        // showResults gets nulls, which stops the spinner and shows the not-found
                        // toast as well.
                        String message = getString(R.string.search_item_error);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        showResults(null, null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Itest24DataResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // The throwable's message is shown as it is, then the result path is the same
                    // as for an empty body.
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    showResults(null, null);
                }
            });
        } else if ("DOCUMENT".equals(searchType)) {
            // Documents use a different request shape: one Itest24Document inside a list acts as
            // the filter, matching the title against the query and ordering by countDownload
            // descending, first 20 rows.
            Itest24CategoryRequest form = new Itest24CategoryRequest();
            Itest24Document main = new Itest24Document();
            main.setStatus(1L);
            main.setFieldOrder("countDownload");
            main.setOrderValue("DESCENDING");
            main.setBegin(0);
            main.setRowPerPage(20);
            main.setTitle(query);
            List<Itest24Document> ls = new ArrayList<>();
            ls.add(main);
            form.setLstDocument(ls);
            callCateData = service.getDocuments(form);
            callCateData.enqueue(new retrofit2.Callback<Itest24CategoryResponse>() {
                @Override
                public void onResponse(retrofit2.Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        showResults(null, response.body());
                    } else {
                        String message = getString(R.string.search_item_error);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        showResults(null, null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    showResults(null, null);
                }
            });
        } else {
            // The test search uses the same flag values as the saved-tests request in
            // SavedTabsFragment, with the query as the test name.
            Itest24TestsForm form = new Itest24TestsForm();
            form.setTestType(1L);
            form.setTestEnabled(1L);
            form.setLessonsSelectSatus(1L);
            form.setBegin(0);
            form.setRowPerPage(20);
            form.setTestName(query);
            callData = service.getListDataTest(form);
            callData.enqueue(new retrofit2.Callback<Itest24DataResponse>() {
                @Override
                public void onResponse(retrofit2.Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() != null) {
                        showResults(response.body(), null);
                    } else {
                        String message = getString(R.string.search_item_error);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        showResults(null, null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Itest24DataResponse> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    showResults(null, null);
                }
            });
        }
    }

    /**
     * Takes either a data response, for lessons and tests, or a category response, for documents;
     * both null means the request gave nothing usable.
     */
    private void showResults(Itest24DataResponse data, Itest24CategoryResponse resData) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        // With both null, only the spinner is stopped and a toast is shown; the not-found label
        // stays hidden and the list keeps its earlier content.
        if (data == null && resData == null) {
            String notFoundMsg = getContext().getResources().getString(R.string.search_not_found);
            Toast.makeText(getContext(), notFoundMsg, Toast.LENGTH_LONG).show();
            return;
        }
        // For each type the matching list is checked: null or empty shows the not-found label and
        // a toast and returns without touching results; otherwise results is cleared and refilled.
        // For example, a lessons search returning 3 lessons leaves 3 Itest24Lessons in results and
        // 3 rows after the notify call.
        if ("LESSONS".equals(searchType)) {
            if (data.getLstItest24LessonsBO() == null || data.getLstItest24LessonsBO().isEmpty()) {
                notFoundView.setVisibility(View.VISIBLE);
                String notFoundMsg = getContext().getResources().getString(R.string.search_not_found);
                Toast.makeText(getContext(), notFoundMsg, Toast.LENGTH_LONG).show();
                return;
            } else {
                results.clear();
                for (Itest24Lessons i : data.getLstItest24LessonsBO()) {
                    results.add(i);
                }
            }
        } else if ("DOCUMENT".equals(searchType)) {
            if (resData.getLstDocument() == null || resData.getLstDocument().isEmpty()) {
                notFoundView.setVisibility(View.VISIBLE);
                String notFoundMsg = getContext().getResources().getString(R.string.search_not_found);
                Toast.makeText(getContext(), notFoundMsg, Toast.LENGTH_LONG).show();
                return;
            } else {
                results.clear();
                for (Itest24Document i : resData.getLstDocument()) {
                    results.add(i);
                }
            }
        } else {
            if (data.getLstItest24TestsBO() == null || data.getLstItest24TestsBO().isEmpty()) {
                notFoundView.setVisibility(View.VISIBLE);
                String notFoundMsg = getContext().getResources().getString(R.string.search_not_found);
                Toast.makeText(getContext(), notFoundMsg, Toast.LENGTH_LONG).show();
                return;
            } else {
                results.clear();
                for (Itest24Tests i : data.getLstItest24TestsBO()) {
                    results.add(i);
                }
            }
        }
        // Reached only when results was refilled; the early returns above skip it.
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the three views of item_search_result, looked up once when a row is created rather
     * than on every bind.
     */
    class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView thumbnail;

        public ResultViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * Items are a List<Object>; type decides which model class each item is cast to, so it must
     * match what showResults put in the list.
     */
    class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private List<Object> items;
        private Context context;
        private String type;

        public ResultAdapter(List<Object> items,
                             Context context,
                             String type) {
            this.items = items;
            this.context = context;
            this.type = type;
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result, parent, false);
            return new ResultViewHolder(itemView);
        }

        /**
         * Each bind sets title, subtitle and icon and replaces the click listener, so a recycled
         * row opens the item now at its position. Lessons show title and user name, documents show
         * title and mime type, and tests show name and user name.
         */
        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            if ("LESSONS".equals(type)) {
                final Itest24Lessons lessons = (Itest24Lessons) items.get(position);
                holder.titleView.setText(lessons.getLessonsTitle());
                holder.subtitleView.setText(lessons.getUserName());
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lessons_note));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole lessons object goes into the Intent under "LESSONS_DETAIL",
                        // and the context given to the adapter starts the activity.
                        Intent lessonsIntent = new Intent(context, LessonsDetailActivity.class);
                        lessonsIntent.putExtra("LESSONS_DETAIL", lessons);
                        context.startActivity(lessonsIntent);
                    }
                });
            } else if ("DOCUMENT".equals(type)) {
                final Itest24Document document = (Itest24Document) items.get(position);
                holder.titleView.setText(document.getTitle());
                holder.subtitleView.setText(document.getMimetype());
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lessons_note));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DocumentDetailActivity.class);
                        intent.putExtra("DOCUMENT_DETAIL", document);
                        context.startActivity(intent);
                    }
                });
            } else {
                final Itest24Tests tests = (Itest24Tests) items.get(position);
                holder.titleView.setText(tests.getTestName());
                holder.subtitleView.setText(tests.getUserName());
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_test_quiz));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent testsIntent = new Intent(context, TestDetailActivity.class);
                        testsIntent.putExtra("TEST_DETAIL", tests);
                        context.startActivity(testsIntent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Size of the shared results list, so the count changes only after showResults refills
            // it and notifies.
            return items.size();
        }
    }
}
