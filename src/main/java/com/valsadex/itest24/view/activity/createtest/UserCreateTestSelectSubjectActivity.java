/*
 * Lets the user pick one child of a parent subject from a horizontal strip, loads that child's
 * subject tree from the server, and has them spread a fixed number of questions over its entries.
 * onCreate reads the question target and exam time from the launching intent, binds the views and
 * sends taps from both adapters to onItemAction. A strip tap calls loadSubjects, whose callback
 * rebuilds the subjects list and hands it to the detail adapter. The up, down and select-all taps
 * change an entry's numQuestion and the shared selectedQuestions counter together. The confirm
 * button returns the selection to the caller only once selectedQuestions equals totalQuestions.
 */
package com.valsadex.itest24.view.activity.createtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;
import com.valsadex.itest24.adapter.subject.SubjectAdapter;
import com.valsadex.itest24.adapter.subject.SubjectDetailAdapter;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.util.SubjectTreeUtils;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.ui.widget.recyclerview.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCreateTestSelectSubjectActivity extends BaseActivity implements View.OnClickListener, ActionCallback {

    /**
     * Starts as an empty subject and is replaced by the SUBJECT extra in onCreate; its children
     * fill the horizontal strip and its id is never sent.
     */
    Itest24Subject parentSubject = new Itest24Subject();
    private TextView noSubjectText, selectedSubjectText, questionStatusText, timeText;
    private Button confirmButton;
    /**
     * totalQuestions is the target count and examTime is in minutes, both parsed from DATA_TYPE;
     * selectedQuestions is the running sum of the numQuestion values chosen in the detail list.
     */
    private int totalQuestions, selectedQuestions, examTime;
    private RecyclerView recyclerSubjectLevel2, recyclerSubjectChild;
    LinearLayout progressContainer;
    private SubjectAdapter subjectLevel2Adapter;
    SubjectDetailAdapter subjectChildAdapter;
    CircularProgressView progressView;
    /**
     * Holds the top-level entries shown in the detail list; it is replaced by a new list on each
     * strip tap and on each successful load.
     */
    public List<Itest24Subject> subjects = new ArrayList<>();

    /**
     * Requests the subjects under the given subject and, on success, builds the tree of children
     * under parent's id into a fresh subjects list. The call is queued, so the method returns at
     * once and the UI changes from the callbacks; each callback hides the spinner first.
     */
    public void loadSubjects(Itest24CategoryRequest request, Itest24Subject parent) {
        noSubjectText.setVisibility(View.GONE);
        showProgress();
        String url = AppUtils.getBaseUrl(this);

        RetrofitClient.getRetrofit(getBaseContext(), url)
                .create(ItestApiService.class)
                .getSubjectQuestions(request)
                .enqueue(new Callback<Itest24CategoryResponse>() {
                    @Override
                    public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(UserCreateTestSelectSubjectActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                        // After a failure the empty-state text stays hidden, so the toast is the
                        // only sign of the error.
                        noSubjectText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                        hideProgress();
                        // Only a 200 with a body counts as success; any other status, or a missing
                        // body, gets the same toast as a network failure.
                        if (response.code() == HttpsURLConnection.HTTP_OK && response.body() != null) {
                            List<Itest24Subject> lstSubjects = response.body().getLstSubjects();
                            if (lstSubjects != null && !lstSubjects.isEmpty()) {
                                subjects = new ArrayList<>();
                                // SubjectTreeUtils.buildTreeByParent receives the new empty list,
                                // the flat server list and the chosen subject's id, and fills
                                // subjects from them.
                                SubjectTreeUtils.buildTreeByParent(subjects, lstSubjects, parent.getSubjectid());
                                // Entries are ordered by sort value, ascending; when compareTo
                                // throws, the catch below decides the order instead.
                                Collections.sort(subjects, new Comparator<Itest24Subject>() {
                                    @Override
                                    public int compare(Itest24Subject item, Itest24Subject t1) {
                                        try {
                                            return item.getSort().compareTo(t1.getSort());
                                        } catch (Exception exception) {
                                            // no usable sort value: it goes after one that has it;
                                            // two without one order by subject id, descending
                                            if (item.getSort() != null || t1.getSort() != null) {
                                                return item.getSort() == null ? 1 : -1;
                                            }
                                            return t1.getSubjectid().compareTo(item.getSubjectid());
                                        }
                                    }
                                });
                                noSubjectText.setVisibility(View.GONE);
                                // Points the adapter at the new list, which is also the object
                                // that the count handlers and the confirm button read.
                                subjectChildAdapter.setSubjects(subjects);
                            } else {
                                // A null or empty list only shows the empty-state text. subjects
                                // and the adapter stay empty, as the subject tap left them.
                                noSubjectText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(UserCreateTestSelectSubjectActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                            noSubjectText.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * The mirror of hideProgress; loadSubjects calls it before queuing the request.
     */
    public void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    public void hideProgress() {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Handles taps from both adapters by action string; item is cast to Itest24Subject in every
     * case, and position is the detail row to redraw. Any other action string falls through the
     * switch and does nothing.
     */
    @Override
    public void onItemAction(String action, Object item, int position) {
        switch (action) {
            case "PASS_DATA_SUBJECT":
                Itest24CategoryRequest request = new Itest24CategoryRequest();
                List<Itest24Subject> lstData = new ArrayList<>();
                Itest24Subject subjectLevel2 = (Itest24Subject) item;
                lstData.add(subjectLevel2);
                request.setLstSubject(lstData);
                // Only queues the request, so the reset below runs first and the callback fills
                // the list afterwards.
                loadSubjects(request, subjectLevel2);
                selectedSubjectText.setText(subjectLevel2.getSubjectName());
                // Counts chosen for the previous subject no longer apply, so the running total
                // starts again from zero, and its child list goes with it until the new one arrives.
                selectedQuestions = 0;
                subjects = new ArrayList<>();
                subjectChildAdapter.setSubjects(subjects);
                questionStatusText.setText(selectedQuestions + "/" + totalQuestions + " câu");
                break;
            case "PASS_DATA_SUBJECT_SELECT_ALL":
                // Adds nothing once the target is met, or when this subject already uses all its
                // questions; both cases fall through to the toast below.
                if (selectedQuestions < totalQuestions) {
                    Itest24Subject subjectItem = (Itest24Subject) item;
                    if (subjectItem.getNumQuestion() < subjectItem.getNumSumAllChild()) {
                        // fill up to the total, limited by the questions this subject still has
                        long diffQuestion = (totalQuestions- selectedQuestions);
                        // With a total of 20 and 5 selected, the gap is 15. A subject at 2 of 30
                        // has 28 left, so it becomes 17 and the counter reaches 20.
                        if (subjectItem.getNumSumAllChild()- subjectItem.getNumQuestion()>=diffQuestion){
                            subjectItem.setNumQuestion(subjectItem.getNumQuestion() + diffQuestion);
                            selectedQuestions =totalQuestions;
                            questionStatusText.setText(selectedQuestions + "/" + totalQuestions + " câu");
                            subjectChildAdapter.notifyItemChanged(position);
                            return;
                        }else {
                            // With 2 of 10, only 8 remain, so the subject is filled to 10 and the
                            // counter rises from 5 to 13. The rest of the target stays open for
                            // other subjects.
                            diffQuestion =  subjectItem.getNumSumAllChild()- subjectItem.getNumQuestion() ;
                            subjectItem.setNumQuestion(subjectItem.getNumQuestion() + diffQuestion);
                            // diffQuestion is a long; converting it to a string and parsing it
                            // back yields the int that is added to the counter.
                            selectedQuestions =selectedQuestions+Integer.parseInt(String.valueOf(diffQuestion));
                            questionStatusText.setText(selectedQuestions + "/" + totalQuestions + " câu");
                            subjectChildAdapter.notifyItemChanged(position);
                            return;
                        }
                    }
                }

                // Reached when the target is met or the subject has no more questions. It shows an
                // error toast when numQuestion equals the subject's total, and a warning
                // otherwise.
                if (((Itest24Subject) item).getNumQuestion() == ((Itest24Subject) item).getNumSumAllChild()){
                    CustomToast
                            .showError(this,"Đã quá số lượng câu hỏi hiện có của chủ đề này", false);
                }else {
                    CustomToast
                            .showWarning(this,"Đã đạt tới số lượng câu hỏi cho phép", false);
                }
                break;
            case "PASS_DATA_SUBJECT_SELECT_UP":
                // Raises both the entry's count and the running total by one, but only while
                // neither has reached its limit.
                if (selectedQuestions < totalQuestions) {
                    Itest24Subject subjectItem = (Itest24Subject) item;
                    if (subjectItem.getNumQuestion() < subjectItem.getNumSumAllChild()) {
                        subjectItem.setNumQuestion(subjectItem.getNumQuestion() + 1);
                        selectedQuestions += 1;
                        questionStatusText.setText(selectedQuestions + "/" + totalQuestions + " câu");
                        subjectChildAdapter.notifyItemChanged(position);
                        return;
                    }
                }

                // Same feedback rule as select-all: an error when the subject is full, otherwise a
                // warning that the target is met.
                if (((Itest24Subject) item).getNumQuestion() == ((Itest24Subject) item).getNumSumAllChild()){
                    CustomToast
                            .showError(this,"Đã quá số lượng câu hỏi hiện có của chủ đề này", false);
                }else {
                    CustomToast
                            .showWarning(this,"Đã đạt tới số lượng câu hỏi cho phép", false);
                }
                break;
            case "PASS_DATA_SUBJECT_SELECT_DOWN":
                Itest24Subject subItem = (Itest24Subject) item;
                // The entry's count never drops below zero, and the running total falls by the
                // same one, so it stays in step with the entries.
                if( subItem.getNumQuestion()>0){
                    subItem.setNumQuestion(subItem.getNumQuestion() - 1);
                    selectedQuestions -= 1;
                    questionStatusText.setText(selectedQuestions + "/" + totalQuestions + " câu");
                    subjectChildAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    /**
     * Only the confirm button is handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_selected_subject_child) {
            // Needs a loaded list and a count exactly equal to the target; otherwise a warning is
            // shown and the screen stays open.
            if (subjects != null && !subjects.isEmpty() && selectedQuestions == totalQuestions) {
                Intent data = new Intent();
                ArrayList<Itest24UserCreateTestConfig> lstData;
                Itest24UserCreateTestConfig userCreateTestConfig;
                lstData = new ArrayList<>();
                userCreateTestConfig = new Itest24UserCreateTestConfig();
                // Reads SessionManager.currentUser directly, so a user must be logged in before
                // this screen confirms.
                userCreateTestConfig.setUserId(SessionManager.currentUser.getUserId());
                userCreateTestConfig.setTime((long) examTime);
                userCreateTestConfig.setTotalQuestion((long) totalQuestions);
                userCreateTestConfig.setClassName(ConstantKey.className);
                userCreateTestConfig.setSubjectnameLevel1(selectedSubjectText.getText().toString());
                // Each top-level entry is passed to SubjectTreeUtils.collapseTree, together with
                // the result list and the single shared config built above.
                for (int i = 0; i < subjects.size(); i++) {
                    SubjectTreeUtils.collapseTree(subjects.get(i), lstData, userCreateTestConfig);
                }
                // The subject name shown in the header is returned under SUBJECTLEVEL1_SELECTED,
                // and the collected configs under SUBJECTLEVEL2_SELECTED.
                data.putExtra("SUBJECTLEVEL1_SELECTED", selectedSubjectText.getText().toString());
                data.putExtra("SUBJECTLEVEL2_SELECTED", lstData);
                setResult(Activity.RESULT_OK, data);
                finish();
            }else {
                CustomToast.showWarning(this,"Bạn cần lựa chọn đủ câu hỏi trong chủ đề thi trước khi thực hiện", false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create_test_select);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without extras the screen still opens, with a target and time of zero and an empty
        // placeholder parent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String dataType = extras.getString("DATA_TYPE");
            parentSubject = (Itest24Subject) extras.getSerializable("SUBJECT");
            // A missing DATA_TYPE, one without an underscore, or a missing SUBJECT closes the
            // screen before any view is bound.
            if (dataType == null || !dataType.contains("_") || parentSubject == null) {
                finish();
                return;
            }
            // format: "<total questions>_<exam time>"
            String[] arrRangeData = dataType.split("_");
            // For "20_15" the target becomes 20 questions and the time 15 minutes; each part must
            // parse as an int.
            totalQuestions = Integer.parseInt(arrRangeData[0].trim());
            examTime = Integer.parseInt(arrRangeData[1].trim());
        }
        // Views are bound only after the extras check; loadSubjects and the tap handlers use these
        // fields, so they must be set before any tap arrives.
        progressContainer = findViewById(R.id.parent_progressBar);
        progressView = findViewById(R.id.load_data_progress);
        noSubjectText = findViewById(R.id.tv_subject_child_select_noti);
        confirmButton = findViewById(R.id.btn_selected_subject_child);
        confirmButton.setOnClickListener(this::onClick);
        selectedSubjectText = findViewById(R.id.tv_subject_level2_selected);
        questionStatusText = findViewById(R.id.tv_number_question_select_status);
        // Shows the starting status, for example 0/20, before any subject is chosen.
        questionStatusText.setText(selectedQuestions + "/" + totalQuestions + " câu");
        timeText = findViewById(R.id.tv_time_exam);
        timeText.setText(examTime + " phút");
        recyclerSubjectChild = findViewById(R.id.recycler_subject_child);

        recyclerSubjectLevel2 = findViewById(R.id.recycler_subject_level2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerSubjectLevel2.setHasFixedSize(true);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_micro);
        recyclerSubjectLevel2.addItemDecoration(new SpacingItemDecoration(0, spacing, 0, spacing));
        // The strip lists the parent's children, and its taps go to onItemAction.
        subjectLevel2Adapter = new SubjectAdapter(this, parentSubject.getLstDataChild(), this::onItemAction);
        recyclerSubjectLevel2.setAdapter(subjectLevel2Adapter);
        recyclerSubjectLevel2.setLayoutManager(layoutManager);
        // The detail adapter starts on the empty subjects list; loadSubjects later gives it each
        // loaded list through setSubjects.
        subjectChildAdapter = new SubjectDetailAdapter(this, subjects,1, this::onItemAction, -1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerSubjectChild.setLayoutManager(linearLayoutManager);
        recyclerSubjectChild.setAdapter(subjectChildAdapter);
        setTitle("Lựa chọn nội dung bài kiểm tra");
    }


}
