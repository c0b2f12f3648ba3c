/*
 * Shows the document home tab: a list of categories and a list of the most-downloaded documents,
 * each loaded by its own asynchronous Retrofit call. onCreateView finds the views, creates both
 * adapters over two final lists and then starts both loads. Each successful response rewrites its
 * list in place and hands the list back to its adapter. The category load groups the returned
 * documents by category id into documentsByCategory, keeps one representative per category and
 * sorts those by grade order. The fragment is the ActionCallback for both the category adapter and
 * the child-category dialog: a category tap opens ChildCategoryDialog with that category's group,
 * and a child tap opens ListCategoryDocumentActivity.
 */
package com.valsadex.itest24.document.category;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.ui.adapter.ClassAdapter;
import com.valsadex.itest24.ui.adapter.DocumentAdapter;
import com.valsadex.itest24.view.activity.document.ListCategoryDocumentActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.ui.widget.recyclerview.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class DocumentHomeFragment extends Fragment implements ActionCallback {
    private static final String TAG = DocumentHomeFragment.class.getSimpleName();
    private LinearLayout progressContainer;
    private LinearLayout noConfigLayout;
    private CircularProgressView progressView;
    /**
     * Maps a category id to all documents of that category; it is replaced by a new map on each
     * successful category load and read when a category is tapped.
     */
    Map<String, List<Itest24Document>> documentsByCategory = new HashMap<>();
    /**
     * Holds one document per category in sorted order; it is final because categoryAdapter keeps
     * this same list and it is only changed in place.
     */
    private final List<Itest24Document> categoryDocuments = new ArrayList<>();
    /**
     * Typed as Object for DocumentAdapter and filled from the famous-documents response.
     */
    private final List<Object> famousDocuments = new ArrayList<>();
    private ClassAdapter categoryAdapter;
    private DocumentAdapter famousAdapter;
    private RecyclerView famousRecycler;
    private RecyclerView categoryRecycler;

    /**
     * Maps the trimmed, lower-cased category id to a rank from 1 to 8 for the eight listed labels
     * and to 0 for anything else. A null id becomes the text "null" through String.valueOf and
     * also ranks 0.
     */
    private int getGradeOrder(String categoryName) {
        String normalized = String.valueOf(categoryName).trim().toLowerCase();
        switch(normalized) {
            case "lớp 6" : return 1;
            case "lớp 7" : return 2;
            case "lớp 8" : return 3;
            case "lớp 9" : return 4;
            case "lớp 10" : return 5;
            case "lớp 11" : return 6;
            case "lớp 12" : return 7;
            case "ôn thi thptqg" : return 8;
            default: return 0; // các môn khác không ưu tiên
        }
    }
    /**
     * Shared by both loads: each calls this before its request and calls hideProgress in
     * onResponse, so the first response to arrive hides the spinner even while the other request
     * is still pending.
     */
    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    public void hideProgress() {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_document, container,
                false);
        TextView noDataText = rootView.findViewById(R.id.tv_datanotfound);
        famousRecycler = rootView.findViewById(R.id.recycler_document_famous);
        categoryRecycler = rootView.findViewById(R.id.recycler_document_category);
        progressContainer = rootView.findViewById(R.id.parent_progressBar);
        noConfigLayout = rootView.findViewById(R.id.linear_noti_noconfig);
        progressView = rootView.findViewById(R.id.load_category_data_progress);
        LinearLayout seeAllLayout = rootView.findViewById(R.id.see_all_action);
        // The see-all row opens the list activity with an empty Itest24Document as the child
        // category and the famous-documents string as the title.
        seeAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ListCategoryDocumentActivity.class);
                Bundle bundle = ActivityOptions
                        .makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2)
                        .toBundle();
                Itest24Document object = new Itest24Document();
                intent.putExtra("child_category_document", object);
                intent.putExtra("category_document_title",
                        getString(R.string.title_document_famous));
                startActivity(intent, bundle);
            }
        });

        // The adapters must exist before the loads start, because the response callbacks call
        // setItems on them; showProgress likewise needs the progress views found above.
        setupCategoryList();
        setupFamousList();

        loadCategoryDocuments();
        loadFamousDocuments();

        getActivity().setTitle(R.string.document);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks DOCUMENT as the current tab in Itest24IOActivity each time onResume runs.
        Itest24IOActivity.currentScreen = MainTab.DOCUMENT;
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
    public void onItemAction(String key, Object object, int position) {
        // The cast runs before the switch, so every key must arrive with an Itest24Document, as
        // both callers here pass.
        Itest24Document doc = (Itest24Document) object;
        switch (key) {
            case "PASS_DATA_DOCUMENT_CATEGORY":
                try {
                    // Passes the group for the tapped category's id and this method as the
                    // listener; because the dialog is shown on the child fragment manager, a
                    // recreated dialog falls back to this fragment as its parent callback.
                    ChildCategoryDialog
                            .newInstance(documentsByCategory.get(doc.getCategoryId()),
                            this::onItemAction)
                            .show(getChildFragmentManager(), "dialogCategoryDocument");
                } catch (ClassCastException e) {
                    // A ClassCastException raised while building or showing the dialog is logged
                    // and shown as a centered system-error toast instead of propagating.
                    Log.d(TAG, "Can't get the fragment manager with this");
                    CustomToast.showCenteredError(getContext(), getString(R.string.system_error), true);
                }
                break;
            case "SELECT_DOCUMENT_CHILD_CATEGORY":
                // A child-category pick sends the chosen document to the activity; the title joins
                // both ids, so category "X" with child "x1" gives "X - x1".
                Intent intent = new Intent(getContext(), ListCategoryDocumentActivity.class);
                Bundle bundle = ActivityOptions
                        .makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2)
                        .toBundle();
                intent.putExtra("child_category_document", doc);
                intent.putExtra("category_document_title", doc.getCategoryId()
                        + " - " + doc.getChildCategoryId());

                startActivity(intent, bundle);
                break;
        }
    }

    public void loadCategoryDocuments() {
        showProgress();
        RetrofitClient
                .getRetrofit(getContext(), AppUtils.getBaseUrl(getContext()))
                .create(ItestApiService.class)
                .getAllCategoryDocument()
                .enqueue(new retrofit2.Callback<Itest24CategoryResponse>() {
                    @Override
                    public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable t) {
                        // Stops and hides only the spinner, leaves progressContainer's visibility
                        // unchanged, and shows the load-error toast.
                        progressView.stopAnimation();
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), R.string.error_cannot_load_data,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(retrofit2.Call<Itest24CategoryResponse> call,
                                  Response<Itest24CategoryResponse> response) {
                        hideProgress();

                        // The list is read only when response.code() is 200 and response.body() is non-null. Anything else
                        // shows the load error, and an empty or null list shows noConfigLayout
                        // instead.
                        if (response.code() == 200 && response.body() != null) {
                            List<Itest24Document> documents = response.body().getLstDocument();
                            if (documents != null && !documents.isEmpty()) {
                                // A fresh map and a cleared list drop the groups from any earlier response.
                                documentsByCategory = new HashMap<>();
                                categoryDocuments.clear();
                                noConfigLayout.setVisibility(View.GONE);
                                // Group by category; the first document of each category stands for it in the list
                                for (int i = 0; i < documents.size(); i++) {
                                    Itest24Document object = documents.get(i);
                                    // Example: documents A and B with category X and C with
                                    // category Y produce X to [A, B] and Y to [C], and
                                    // categoryDocuments becomes [A, C].
                                    List<Itest24Document> childDocs =
                                            documentsByCategory.get(object.getCategoryId());
                                    if (childDocs != null) {
                                        childDocs.add(object);
                                    } else {
                                        childDocs = new ArrayList<>();
                                        childDocs.add(object);
                                        documentsByCategory.put(object.getCategoryId(), childDocs);
                                        categoryDocuments.add(object);
                                    }
                                }

                                // Higher grade order first; unranked categories last, alphabetically
                                Collections.sort(categoryDocuments, new Comparator() {
                                    @Override
                                    public int compare(Object one, Object other) {
                                        Itest24Document docOne = (Itest24Document) one;
                                        int orderA = getGradeOrder(docOne.getCategoryId());
                                        Itest24Document docTwo = (Itest24Document) other;
                                        int orderB = getGradeOrder(docTwo.getCategoryId());

                                        if (orderA == 0 && orderB == 0) {
                                            return docOne.getCategoryId()
                                                    .compareTo(docTwo.getCategoryId());
                                        }

                                        // Example: comparing "lớp 6" (rank 1) with "lớp 12" (rank
                                        // 7) returns 7 - 1 = 6, so "lớp 12" sorts first; a ranked
                                        // category against one of rank 0 returns a negative value,
                                        // which puts the ranked one ahead.
                                        return orderB - orderA;
                                    }
                                });
                                // setItems receives the same list object the adapter was
                                // constructed with.
                                categoryAdapter.setItems(categoryDocuments);
                            } else {
                                noConfigLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.error_cannot_load_data,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void loadFamousDocuments() {
        showProgress();
        ItestApiService itestApiService =
                RetrofitClient
                        .getRetrofit(getContext(), AppUtils.getBaseUrl(getContext()))
                        .create(ItestApiService.class);
        // The request carries a single Itest24Document whose fields set status 1, begin 0,
        // rowPerPage 20 and an ordering on countDownload with the value DESCENDING.
        Itest24CategoryRequest request = new Itest24CategoryRequest();
        List<Itest24Document> documents = new ArrayList<>();
        Itest24Document object = new Itest24Document();
        object.setStatus(1l);
        object.setBegin(0);
        object.setRowPerPage(20);
        object.setFieldOrder("countDownload");
        object.setOrderValue("DESCENDING");
        documents.add(object);
        request.setLstDocument(documents);

        itestApiService.getDocuments(request).enqueue(new retrofit2.Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable t) {
                progressView.stopAnimation();
                progressView.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.error_cannot_load_data,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(retrofit2.Call<Itest24CategoryResponse> call,
                          Response<Itest24CategoryResponse> response) {
                hideProgress();

                // A non-200 code or a null body shows the load-error toast and leaves the current
                // list unchanged.
                if (response.code() == 200 && response.body() != null) {
                    List<Itest24Document> documents = response.body().getLstDocument();
                    if (documents != null && !documents.isEmpty()) {
                        // Results replace the existing list. An empty or null list leaves
                        // the list as it was and shows no message.
                        famousDocuments.clear();
                        famousDocuments.addAll(documents);
                        famousAdapter.setItems(famousDocuments);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.error_cannot_load_data,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public void setupCategoryList() {
        categoryRecycler.setHasFixedSize(true);
        // The recycler is new on each onCreateView, so adding the decoration here gives that
        // recycler a single decoration.
        int spacingMicro = getResources()
                .getDimensionPixelSize(R.dimen.spacing_micro);
        categoryRecycler.addItemDecoration(new SpacingItemDecoration(0, spacingMicro, 0,
                spacingMicro));

        // The adapter's callback is this fragment's onItemAction, which receives the category taps
        // under PASS_DATA_DOCUMENT_CATEGORY.
        categoryAdapter = new ClassAdapter(getContext(), categoryDocuments, this::onItemAction);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    public void setupFamousList() {
        // The adapter keeps famousDocuments, which the famous load later fills in place before
        // calling setItems.
        famousAdapter = new DocumentAdapter(getContext(), famousRecycler, famousDocuments, 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        famousRecycler.setLayoutManager(layoutManager);
        famousRecycler.setAdapter(famousAdapter);
    }
}
