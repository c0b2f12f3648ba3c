/*
 * Lists the tests stored as downloaded and lets the user wipe them all. onCreateView loads JSON
 * rows from DatabaseHelper and parses each into an Itest24Tests marked downloaded. It then either
 * shows them through TestListAdapter or switches to the empty-state text. The remove-all button
 * opens a confirm dialog. Its yes branch clears the cache directory, the database rows, the
 * adapter list and the static SessionManager id field together, then shows the empty state.
 * onResume records this tab as the activity's current screen.
 */
package com.valsadex.itest24.downloaded;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends Fragment {

    private RecyclerView recyclerView;
    private TestListAdapter adapter;
    private DatabaseHelper store;
    private LinearLayout progressLayout;
    private TextView emptyText;

    private CircularProgressView progressView;
    /**
     * Holds the parsed tests handed to the adapter. The confirm handler swaps in a new empty list
     * rather than clearing this one, so it must also pass that new list to the adapter.
     */
    private List<Object> items = new ArrayList();
    private FloatingActionButton removeAllButton;

    public DownloadedFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_main_downloaded, container, false);
        store = new DatabaseHelper(getContext());
        progressLayout = rootView.findViewById(R.id.linear_progress);
        emptyText = rootView.findViewById(R.id.tv_datanotfound);
        recyclerView = rootView.findViewById(R.id.recycler_downloaded);
        removeAllButton = rootView.findViewById(R.id.fab_remove_all);
        // The button is hidden whenever the list starts empty, so this listener only runs after
        // adapter has been created further down.
        removeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SweetAlertDialog alertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                alertDialog.setCanceledOnTouchOutside(true);

                alertDialog.setTitleText(getContext().getString(R.string.title_confirm_delete_all_data))
                        .setContentText(getContext().getString(R.string.desc_remove_all_data_downloaded))
                        .setCancelText(getContext().getString(R.string.no))
                        .setConfirmText(getContext().getString(R.string.yes))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                alertDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                //Dismiss this SweetAlertDialog
                                sDialog.dismissWithAnimation();
                                // Cache files, database rows, the in-memory list and the static id
                                // field are all reset here, so nothing from the old downloads
                                // stays visible after confirming.
                                deleteRecursively(getContext().getCacheDir());
                                store.clearDownloadedTests();

                                items = new ArrayList<Object>();
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                SessionManager.downloadedTestIds = "";
                                removeAllButton.hide();
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        })
                        .show();
            }
        });


        progressView = rootView.findViewById(R.id.load_main_downloaded_progress);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        // The progress view is started and stopped within this same call, because the database
        // read below runs synchronously on the main thread.
        getActivity().setTitle(getResources().getString(R.string.downloaded));

        DatabaseHelper store = new DatabaseHelper(getContext());
        List<String> listData = store.getDownloadedTestObjects();
        Itest24Tests test;

        com.google.gson.Gson gson = new com.google.gson.Gson();
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);

        progressLayout.setVisibility(View.GONE);
        if (listData !=null && !listData.isEmpty()) {
            // Each row is parsed on its own, and a row that fails is logged and skipped. With
            // three rows and one malformed, two tests are shown.
            for (String testJson : listData) {

                try {
                    test = gson.fromJson(testJson, Itest24Tests.class);
                    // This overrides whatever the JSON held, so every listed item reports as
                    // downloaded.
                    test.setDownloaded(true);
                    items.add(test);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // This also catches rows that exist but all failed to parse, since items is checked as
        // well as listData. The early return leaves adapter unset.
        if (listData == null || listData.isEmpty() || items == null || items.isEmpty()) {
            removeAllButton.hide();
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return rootView;
        }

        emptyText.setVisibility(View.GONE);

        adapter = new TestListAdapter(getContext(), recyclerView, items, 4);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    // Deletes the files directly inside the directory, then the directory itself.
    private boolean deleteRecursively(File dir) {

        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child: children

                        ) {
                    if(!child.isDirectory()) {
                        child.delete();
                    }
                }
            }
        }

        return dir.delete();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // This is written on every resume, so the static field tracks whichever tab came to the
        // foreground last.
        Itest24IOActivity.currentScreen = MainTab.DOWNLOADED;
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
