/*
 * Screen where the user builds a test from a question matrix: two seek bars set the question count
 * and duration, a second screen picks subjects, and named configurations are saved to, reloaded
 * from and deleted on a server before a test is started. On creation it fetches the user's saved
 * configurations, groups the rows by name into configsByName and shows one chip per name, plus a
 * first chip for starting a new one. The shared state is currentConfigs. It is replaced by the
 * subject selection result, by the rows behind a tapped chip, or by an empty list, and it is the
 * list that save, delete and test all send on. A successful save or delete calls loadConfigs
 * again, which returns the screen to new-config mode. isNewConfig decides whether the save or the
 * delete button is shown.
 */
package com.valsadex.itest24.view.activity.createtest;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.adapter.subject.SubjectMatrixAdapter;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.test.TestingUserCreatedActivity;
import com.valsadex.itest24.view.ui.widget.seekbar.DynamicSeekBarView;

import com.afollestad.materialdialogs.GravityEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * All clicks go through one onClick, including those on config chips built at run time. The chips
 * fall through to the default branch and are told apart by their view tag.
 */
public class UserCreateTestMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton downQuestionButton;
    private ImageButton upQuestionButton;
    private ImageButton downTimeButton;
    private ImageButton upTimeButton;
    private TextView tag15View;
    private TextView tag45View;
    private TextView tag60View;
    private TextView tag90View;
    private TextView selectSubjectView;
    private TextView subjectLevel2View;
    private TextView matrixSubjectConfigView;
    private TextView totalQuestionView;
    private DynamicSeekBarView questionSeekBar;
    private DynamicSeekBarView timeSeekBar;
    private HorizontalScrollView quickSelectScrollView;
    private RecyclerView matrixRecyclerView;
    private Button deleteConfigButton;
    private Button updateConfigButton;
    private Button testButton;
    private LinearLayout questionSeekBarLayout;
    private LinearLayout existConfigLayout;
    private LinearLayout questionLevelLabelLayout;
    private SubjectMatrixAdapter adapter;
    /**
     * Starts as an empty instance so it is non-null before the extras are read. It is replaced by
     * the SUBJECT extra or by a match from ConstantKey.lstDataShowClass, and is passed unchanged
     * to the subject selection screen.
     */
    Itest24Subject subject=new Itest24Subject();
    /**
     * Read from the DATA_TYPE extra; in the shown code it is only checked for null, and a missing
     * value closes the screen.
     */
    private String dataType;
    /**
     * Amount each up or down button moves a seek bar; with 1, one press changes the count by one
     * question or the time by one minute.
     */
    private int stepSize =1;
    LinearLayout progressBarLayout;
    LinearLayout existConfigItemsLayout;
    CircularProgressView progressView;
    /**
     * Saved configurations keyed by configName, each key holding every row with that name. It is
     * rebuilt as a fresh map on each successful load and is used both to label chips and to reject
     * duplicate names when saving.
     */
    Map<String,List<Itest24UserCreateTestConfig>> configsByName =new HashMap<>();
    /**
     * Matrix rows being edited or viewed. The field is swapped for another list object rather than
     * edited in place, which is why updateSubjectView hands it to the adapter again each time.
     */
    List<Itest24UserCreateTestConfig> currentConfigs =new ArrayList<>();
    /**
     * Chip labels in display order: the fixed new-config label first, then each distinct config
     * name in the order it first appears in the server list.
     */
    private  List<String> configTags=new ArrayList<>();
    /**
     * True while a fresh configuration is being built and false while a saved one is shown; it
     * picks the visible action buttons and gates the save dialog.
     */
    private boolean isNewConfig =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create_test);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });

        // When extras exist, both values come from the starting intent. Without extras, the
        // subject is looked up in ConstantKey.lstDataShowClass by comparing ConstantKey.classId
        // with each subject id, ignoring case.
        Bundle params = getIntent().getExtras();
        if(params!=null){
            dataType=params.getString("DATA_TYPE");
            subject = (Itest24Subject) params.getSerializable("SUBJECT");
            // DATA_TYPE and SUBJECT are both required when extras are present. Missing either one
            // finishes the screen, and the return keeps onCreate from wiring any views or starting
            // the load.
            if(dataType==null|| subject==null){
                finish();
                return;
            }
            if (subject== null) {
                if (ConstantKey.lstDataShowClass != null && !ConstantKey.lstDataShowClass.isEmpty()) {
                    for (Itest24Subject ob : ConstantKey.lstDataShowClass) {
                        if (ConstantKey.classId != null && ConstantKey.classId.equalsIgnoreCase(ob.getSubjectid().toString())) {
                            subject = ob;
                            break;
                        }
                    }
                }
            }
        }else {
            // The first subject whose id string equals classId wins. If none matches, subject
            // keeps the empty instance from the field initializer.
            if (ConstantKey.lstDataShowClass != null && !ConstantKey.lstDataShowClass.isEmpty()) {
                for (Itest24Subject ob : ConstantKey.lstDataShowClass) {
                    if (ConstantKey.classId != null && ConstantKey.classId.equalsIgnoreCase(ob.getSubjectid().toString())) {
                        subject = ob;
                        break;
                    }
                }
            }
        }
        progressBarLayout= findViewById(R.id.parent_progressBar);
        progressView=findViewById(R.id.load_data_progress);
        downQuestionButton= findViewById(R.id.imgbtn_down_question);
        upQuestionButton= findViewById(R.id.imgbtn_up_question);
        questionSeekBar= findViewById(R.id.seekBar_total_question);
        downQuestionButton.setOnClickListener(this);
        upQuestionButton.setOnClickListener(this);
        // Each bar shows its value with a unit suffix, for example progress 10 shows "10 câu" here
        // and 15 shows "15 phút" on the time bar.
        questionSeekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                questionSeekBar.showInfo(progress+" câu", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        downTimeButton= findViewById(R.id.imgbtn_down_time);
        upTimeButton =  findViewById(R.id.imgbtn_up_time);
        downTimeButton.setOnClickListener(this);
        upTimeButton.setOnClickListener(this);
        timeSeekBar= findViewById(R.id.seekBar_total_time_exam);
        timeSeekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timeSeekBar.showInfo(progress+" phút", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        tag15View = findViewById(R.id.tv_tag_15);
        tag15View.setOnClickListener(this);
        tag45View = findViewById(R.id.tv_tag_45);
        tag45View.setOnClickListener(this);
        tag60View = findViewById(R.id.tv_tag_60);
        tag60View.setOnClickListener(this);
        tag90View = findViewById(R.id.tv_tag_90);
        tag90View.setOnClickListener(this);
        subjectLevel2View = findViewById(R.id.tv_subject_level2_selected);
        selectSubjectView= findViewById(R.id.tv_action_select_subject);
        selectSubjectView.setOnClickListener(this);
        matrixRecyclerView= findViewById(R.id.recycler_matrix_exam);
        existConfigItemsLayout= findViewById(R.id.linear_item_exist_config);
        matrixSubjectConfigView= findViewById(R.id.tv_matrixSubjectConfig);
        existConfigLayout= findViewById(R.id.liear_config_exist);
        questionLevelLabelLayout= findViewById(R.id.linear_label_mucdo_cauhoi);
        questionSeekBarLayout= findViewById(R.id.linear_seekbar_question);
        quickSelectScrollView= findViewById(R.id.horizontal_scroll_view_quickselect);
        totalQuestionView= findViewById(R.id.tv_total_question_selected);

        deleteConfigButton= findViewById(R.id.btn_delete_config);
        updateConfigButton= findViewById(R.id.btn_update_config);
        testButton= findViewById(R.id.btn_test);
        deleteConfigButton.setOnClickListener(this);
        updateConfigButton.setOnClickListener(this);
        testButton.setOnClickListener(this);

        // Questions range from 1 to 90 and start at 10; minutes range from 1 to 120 and start at
        // 15. These starting values are the same as those of the 15-minute preset chip.
        questionSeekBar.setMin(1);
        questionSeekBar.setMax(90);
        questionSeekBar.setProgress(10);
        
        timeSeekBar.setMin(1);
        timeSeekBar.setMax(120);
        timeSeekBar.setProgress(15);
        
        // The adapter has to exist before loadConfigs runs, because its response calls
        // updateSubjectView, which in turn calls adapter.setConfigs.
        setupMatrixList();
        // The overlay and spinner stay up until a loadConfigs callback hides them, on success or
        // on failure.
        progressBarLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        loadConfigs();
        setTitle("Thiết lập đề kiểm tra");
    }

    /**
     * Lowers the time bar when loai is "TIME" and the question bar for any other value, each by
     * stepSize.
     */
    private void decreaseValue(String loai){
        if("TIME".equals(loai)){
             int progress = timeSeekBar.getProgress();
            // A step that would fall below the minimum sets 0 instead. For example, time at 1
            // gives 1 − 1 = 0, which is below min 1, so setProgress(0) is called.
            if (progress- stepSize < timeSeekBar.getMin()) {
                timeSeekBar.setProgress(0);
            } else {
                timeSeekBar.setProgress(progress- stepSize);
            }
        }else {
            int progress = questionSeekBar.getProgress();
            if (progress- stepSize < timeSeekBar.getMin()) {
                questionSeekBar.setProgress(0);
            } else {
                questionSeekBar.setProgress(progress- stepSize);
            }
        }
    }

    /**
     * Raises the chosen bar by stepSize. Going past the maximum sets 0 rather than stopping at the
     * top: time at 120 gives 121 > max 120, so setProgress(0) is called.
     */
    private void increaseValue(String loai){
        if("TIME".equals(loai)){
            int progress = timeSeekBar.getProgress();
            if (progress+ stepSize > timeSeekBar.getMax()) {
                timeSeekBar.setProgress(0);
            } else {
                timeSeekBar.setProgress(progress+ stepSize);
            }
        }else {
            int progress = questionSeekBar.getProgress();
            if (progress+ stepSize > questionSeekBar.getMax()) {
                questionSeekBar.setProgress(0);
            } else {
                questionSeekBar.setProgress(progress+ stepSize);
            }
        }
    }


    /**
     * Sends every row in currentConfigs, which are all the rows sharing the selected chip's name,
     * to the delete endpoint in one request. It is reached only from the confirmation dialog
     * behind the delete button.
     */
    public void deleteConfig() {
        ItestApiService retrofitApi = RetrofitClient.getRetrofit(getBaseContext(), AppUtils.getBaseUrl(this)).create(ItestApiService.class);
        Itest24CategoryRequest request = new Itest24CategoryRequest();
        request.setLstUserCreateTestConfig(currentConfigs);
        retrofit2.Call<Itest24CategoryResponse> call = retrofitApi.deleteUserCreateTestConfig(request);
        call.enqueue(new Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable throwable) {
                progressView.stopAnimation();
                progressView.setVisibility(View.GONE);
                Toast.makeText(UserCreateTestMainActivity.this, R.string.system_error, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(retrofit2.Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                progressView.stopAnimation();
                progressView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    CustomToast.showInfo(UserCreateTestMainActivity.this, "Xóa cấu hình thành công",false);
                    // Reloading rebuilds the chips without the deleted name and puts the screen
                    // back into new-config mode.
                    loadConfigs();
                } else {
                    CustomToast.showError(UserCreateTestMainActivity.this, getString(R.string.system_error),false);
                }
            }
        });
    }

    /**
     * Replaces the question seek bar and the preset chips with a fixed count. It is used once a
     * matrix decides the total, either after subject selection or when a saved config is picked.
     */
    public void showQuestionCountView(){
        totalQuestionView.setText(""+questionSeekBar.getProgress());
        totalQuestionView.setVisibility(View.VISIBLE);
        questionSeekBarLayout.setVisibility(View.GONE);
        quickSelectScrollView.setVisibility(View.GONE);
    }

    /**
     * Reverse of showQuestionCountView for new-config mode: the fixed count is hidden and the seek
     * bar and presets return. The count text is still refreshed even though it is hidden.
     */
    public void showSeekBarPanel(){
        totalQuestionView.setText(""+questionSeekBar.getProgress());
        totalQuestionView.setVisibility(View.GONE);
        questionSeekBarLayout.setVisibility(View.VISIBLE);
        quickSelectScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the user's saved configurations and rebuilds the chips, configsByName and configTags
     * from scratch. It then resets to new-config mode with an empty matrix. It is called from
     * onCreate and after each successful save or delete.
     */
    public void loadConfigs(){
        ItestApiService retrofitApi = RetrofitClient.getRetrofit(getBaseContext(), AppUtils.getBaseUrl(this)).create(ItestApiService.class);
        UsersForm user=new UsersForm();
        // With no logged-in user, the request is sent with user id 1.
        user.setUserId(SessionManager.currentUser!=null? SessionManager.currentUser.getUserId(): (long) 1);
        retrofit2.Call<Itest24CategoryResponse> call = retrofitApi.getUserCreateTestConfig(user);
        call.enqueue(new Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable throwable) {
                progressView.stopAnimation();
                progressView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(UserCreateTestMainActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(retrofit2.Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                progressView.stopAnimation();
                progressView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    List<Itest24UserCreateTestConfig> loadedConfigs = response.body().getLstUserCreateTestConfig();
                    // A null or empty list hides the whole saved-config section and clears both
                    // collections.
                    if (loadedConfigs!=null && !loadedConfigs.isEmpty()){
                        existConfigLayout.setVisibility(View.VISIBLE);
                        configsByName =new HashMap<>();
                        configTags = new ArrayList<>();
                        configTags.add("Tạo Cấu hình mới");
                        // Group configs by name; each distinct name gets one chip
                        for(int i = 0; i< loadedConfigs.size(); i++){
                            // For example, rows named A, B, A give configsByName {A: [first,
                            // third], B: [second]} and configTags [new label, A, B].
                            Itest24UserCreateTestConfig itest24UserCreateTestConfig = loadedConfigs.get(i);
                            if(configsByName.get(itest24UserCreateTestConfig.getConfigName())!=null){
                                configsByName.get(itest24UserCreateTestConfig.getConfigName()).add(itest24UserCreateTestConfig);
                            }else {
                                List<Itest24UserCreateTestConfig> oblist=new ArrayList<>();
                                oblist.add(itest24UserCreateTestConfig);
                                configsByName.put(itest24UserCreateTestConfig.getConfigName(),oblist);
                                configTags.add(itest24UserCreateTestConfig.getConfigName());
                            }
                        }
                        if(!configTags.isEmpty()){
                            LayoutInflater from = LayoutInflater.from(UserCreateTestMainActivity.this);
                            // Old chips are removed first, so a reload after a save or delete does
                            // not duplicate them.
                            existConfigItemsLayout.removeAllViews();
                            for (String tag : configTags) {
                                TextView chip = (TextView) from.inflate(R.layout.include_tag_chip, existConfigItemsLayout, false);
                                // The new-config chip is tagged NEW_CONFIG so onClick can tell it
                                // apart. Named chips are tagged with the config name, which is
                                // also the configsByName key.
                                if ("Tạo Cấu hình mới".equals(tag)) {
                                    chip.setText(tag);
                                    chip.setTag("NEW_CONFIG");
                                    chip.setTextColor(androidx.core.content.ContextCompat.getColor(UserCreateTestMainActivity.this, R.color.comment_test_bad));
                                } else {
                                    // The label comes from the group's first row. A row with
                                    // subject "Toán" and class "10" in group "A" shows "Toán - 10"
                                    // above "A".
                                    chip.setText(configsByName.get(tag).get(0).getSubjectnameLevel1()+" - "+configsByName.get(tag).get(0).getClassName()+"\n"+tag);
                                    chip.setTag(tag);
                                }
                                chip.setOnClickListener(UserCreateTestMainActivity.this);
                                existConfigItemsLayout.addView(chip);
                            }
                        }
                        // The matrix is cleared in both branches, so the screen starts with no
                        // subjects chosen.
                        currentConfigs = new ArrayList<>();
                    }else {
                        configsByName =new HashMap<>();
                        configTags = new ArrayList<>();
                        existConfigLayout.setVisibility(View.GONE);
                        currentConfigs = new ArrayList<>();
                    }
                    // An empty name and an empty matrix leave the level header visible and empty
                    // the list. New mode then shows the save button and the subject picker.
                    updateSubjectView("");
                    isNewConfig =true;
                    updateActionButtons(isNewConfig);
                    showSeekBarPanel();
                } else {
                    Toast.makeText(UserCreateTestMainActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends currentConfigs to the save endpoint. The rows must already carry the name and
     * timestamps set by the name dialog. With an empty matrix, only an error toast is shown.
     */
    public void saveConfig(){
        if(currentConfigs!=null && !currentConfigs.isEmpty()){
            ItestApiService retrofitApi = RetrofitClient.getRetrofit(getBaseContext(), AppUtils.getBaseUrl(this)).create(ItestApiService.class);
            Itest24CategoryRequest request = new Itest24CategoryRequest();
            request.setLstUserCreateTestConfig(currentConfigs);
            retrofit2.Call<Itest24CategoryResponse> call = retrofitApi.saveUserCreateTestConfig(request);
            call.enqueue(new Callback<Itest24CategoryResponse>() {
                @Override
                public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable throwable) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(UserCreateTestMainActivity.this, R.string.system_error, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(retrofit2.Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                    progressView.stopAnimation();
                    progressView.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.GONE);
                    if (response.code() == 200 && response.body() != null) {
                        CustomToast.showInfo(UserCreateTestMainActivity.this, "Lưu cấu hình thành công",false);
                        // A successful save reloads, so the new name shows up as a chip and the
                        // screen returns to new-config mode.
                        loadConfigs();
                    } else {
                        CustomToast.showError(UserCreateTestMainActivity.this, getString(R.string.system_error),false);
                    }
                }
            });
        }else {
            CustomToast.showError(UserCreateTestMainActivity.this, "Bạn cần lựa chọn ma trận câu hỏi trước",false);
        }
    }

    /**
     * Builds the adapter over the currentConfigs list that exists at this point. Later
     * replacements reach it only through adapter.setConfigs.
     */
    public void setupMatrixList(){
        adapter=new SubjectMatrixAdapter(this,currentConfigs);
        LinearLayoutManager llm;
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        matrixRecyclerView.setLayoutManager(llm);
        matrixRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the subject name and refreshes the matrix list. The level header is hidden only when a
     * matrix exists and its first row's detailQuestion is null or 0; an empty matrix keeps the
     * header visible.
     */
    public void updateSubjectView(String subjectLevel1Name){
        subjectLevel2View.setText(subjectLevel1Name);
        matrixSubjectConfigView.setVisibility(View.GONE);
        if(currentConfigs!=null && !currentConfigs.isEmpty() && (currentConfigs.get(0).getDetailQuestion()==null || currentConfigs.get(0).getDetailQuestion()==0)){
            questionLevelLabelLayout.setVisibility(View.GONE);
        }else {
            questionLevelLabelLayout.setVisibility(View.VISIBLE);
        }
        adapter.setConfigs(currentConfigs);
    }

    /**
     * In new mode the save button and subject picker show and delete is hidden. In saved mode it
     * is the reverse, so a saved config can be deleted or tested but not saved again from here.
     */
    public void updateActionButtons(boolean isNew) {
        deleteConfigButton.setVisibility(isNew ? View.GONE : View.VISIBLE);
        updateConfigButton.setVisibility(isNew ? View.VISIBLE : View.GONE);
        selectSubjectView.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 178: request code of the subject selection screen
        if (requestCode == 178 && resultCode == RESULT_OK) {
            // The returned matrix fixes the question count, so the count view replaces the seek
            // bar. The rows arrive as a Serializable extra and are cast unchecked to the config
            // list, replacing currentConfigs.
            showQuestionCountView();
            String subjectLevel1Name = data.getStringExtra("SUBJECTLEVEL1_SELECTED");
            currentConfigs = (List<Itest24UserCreateTestConfig>) data.getSerializableExtra("SUBJECTLEVEL2_SELECTED");
            updateSubjectView(subjectLevel1Name);
        }
    }

    @Override
    public void onClick(View view) {
        // Chips inflated at run time have no fixed id, so their clicks reach the default branch.
        switch (view.getId()){
            case R.id.imgbtn_down_question:
                decreaseValue("QUESTION");
                break;
            case R.id.imgbtn_up_question:
                increaseValue("QUESTION");
                break;
            case R.id.imgbtn_down_time:
                decreaseValue("TIME");
                break;
            case R.id.imgbtn_up_time:
                increaseValue("TIME");
                break;
            // Each preset sets questions and minutes together: 15 gives 10 questions, 45 gives 25,
            // 60 gives 45, and 90 gives 50.
            case R.id.tv_tag_15:
                questionSeekBar.setProgress(10);
                timeSeekBar.setProgress(15);
                break;
            case R.id.tv_tag_45:
                questionSeekBar.setProgress(25);
                timeSeekBar.setProgress(45);
                break;
            case R.id.tv_tag_60:
                questionSeekBar.setProgress(45);
                timeSeekBar.setProgress(60);
                break;
            case R.id.tv_tag_90:
                questionSeekBar.setProgress(50);
                timeSeekBar.setProgress(90);
                break;
            case R.id.tv_action_select_subject:
                Intent intent = new Intent(UserCreateTestMainActivity.this, UserCreateTestSelectSubjectActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(UserCreateTestMainActivity.this, R.anim.act_animation, R.anim.act_animation2).toBundle();
                // The chosen values travel as "questions_minutes", so the defaults give "10_15".
                // The result comes back under the same request code.
                intent.putExtra("DATA_TYPE", questionSeekBar.getProgress()+"_"+timeSeekBar.getProgress());
                intent.putExtra("SUBJECT", subject);
                startActivityForResult(intent, 178, bundle);
                break;
            case R.id.btn_delete_config:
                // Confirmation is asked only when a matrix is loaded; the positive button runs
                // deleteConfig.
                if(currentConfigs!=null && !currentConfigs.isEmpty()){
                    com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
                    dialog.title("Bạn muốn xóa cấu hình ?");
                    dialog.positiveText(getString(R.string.yes));
                    dialog.negativeText(getString(R.string.no));
                    dialog.alwaysCallInputCallback();
                    dialog.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(com.afollestad.materialdialogs.MaterialDialog p1, com.afollestad.materialdialogs.DialogAction p2) {
                            deleteConfig();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.btn_update_config:
                // Naming and saving are offered only in new-config mode with a non-empty matrix.
                if(isNewConfig==true){
                    if(currentConfigs!=null && !currentConfigs.isEmpty()){
                        com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(UserCreateTestMainActivity.this);
                        dialog.title("Nhập tên cấu hình");
                        dialog.inputType(InputType.TYPE_CLASS_TEXT);
                        dialog.positiveText(getString(R.string.save));
                        dialog.negativeText(getString(R.string.close_button));
                        // With autoDismiss off, a duplicate name keeps the dialog open. Only the
                        // successful save path and the negative button dismiss it, each by an
                        // explicit call.
                        dialog.autoDismiss(false);
                        // alwaysCallInputCallback runs onInput on every edit, so each row's name
                        // and create and update times follow the text as it is typed. Passing
                        // false for empty input keeps the positive button disabled while the field
                        // is blank.
                        dialog.alwaysCallInputCallback();
                        dialog.input(getString(R.string.report_error_hint), "", false, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(final com.afollestad.materialdialogs.MaterialDialog dialogx, CharSequence charSequence) {
                               for (int i=0;i<currentConfigs.size();i++){
                                   currentConfigs.get(i).setConfigName(charSequence.toString());
                                   currentConfigs.get(i).setCreateTime(new Date());
                                   currentConfigs.get(i).setUpdateTime(new Date());
                               }
                            }
                        });
                        dialog.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(com.afollestad.materialdialogs.MaterialDialog p1, com.afollestad.materialdialogs.DialogAction p2) {
                                // The name is checked through the first row, which holds the typed
                                // text. With saved names A and B, typing A shows the error and the
                                // dialog stays open.
                                if(configsByName!=null && configsByName.get(currentConfigs.get(0).getConfigName())!=null){
                                    CustomToast.showError(UserCreateTestMainActivity.this, "Tên cấu hình này đã tồn tại. Vui lòng đặt tên cấu hình khác trước khi lưu",false);
                                }else {
                                    saveConfig();
                                    p1.dismiss();
                                }
                            }
                        });
                        dialog.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction p2) {
                                dialog.dismiss();
                            }
                        });
                        dialog.positiveColor(androidx.core.content.ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                        dialog.show();
                    }
                }
                break;
            case R.id.btn_test:
                if(currentConfigs!=null && !currentConfigs.isEmpty()){
                    // The selected minutes are written onto the first row only, before the matrix
                    // is handed to the test screen.
                    currentConfigs.get(0).setTime(Long.valueOf(timeSeekBar.getProgress()));
                    com.afollestad.materialdialogs.MaterialDialog.Builder optionDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
                    optionDialog.title(R.string.testing_option_title);
                    optionDialog.items(R.array.testing_option_array);
                    optionDialog.itemsColor(androidx.core.content.ContextCompat.getColor(this,R.color.colorAccent));
                    optionDialog.itemsGravity(GravityEnum.CENTER);
                    optionDialog.itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                                              @Override
                                              public void onSelection(com.afollestad.materialdialogs.MaterialDialog matDialogs, View itemView, int position, CharSequence text) {
                                                  String option;
                                                  Intent testIntent = new Intent(UserCreateTestMainActivity.this, TestingUserCreatedActivity.class);
                                                  // The picked item is matched by its text against the
                                                  // first two entries of testing_option_array. The
                                                  // first sends PRACTICE, the second sends TESTING,
                                                  // and any other item sends no option extra.
                                                  if(text.toString().equalsIgnoreCase(getResources().getStringArray(R.array.testing_option_array)[0])){
                                                      option = "PRACTICE";
                                                      testIntent.putExtra("TESTING_OPTION", option);
                                                  }else if(text.toString().equalsIgnoreCase(getResources().getStringArray(R.array.testing_option_array)[1])){
                                                      option = "TESTING";
                                                      testIntent.putExtra("TESTING_OPTION", option);
                                                  }
                                                  // The whole matrix list goes to the test screen as a
                                                  // single Serializable extra.
                                                  testIntent.putExtra("TEST_MATRIX", (Serializable) currentConfigs);
                                                  startActivity(testIntent);
                                              }
                                          });
                    optionDialog.show();
                }
                break;
            default:
                // The new-config chip discards the shown matrix and returns to new mode with the
                // seek bar panel.
                if ("NEW_CONFIG".equals(view.getTag())){
                    isNewConfig =true;
                    updateActionButtons(isNewConfig);
                    currentConfigs = new ArrayList<>();
                    updateSubjectView("");
                    showSeekBarPanel();
                }else {
                    // For a named chip, the tag is the config name used to fetch the group. A null
                    // or empty group leaves the screen unchanged except for isNewConfig.
                    isNewConfig =false;
                    currentConfigs = configsByName.get(view.getTag());
                    if(currentConfigs!=null && !currentConfigs.isEmpty()){
                        updateSubjectView(currentConfigs.get(0).getSubjectnameLevel1());
                        updateActionButtons(isNewConfig);
                        // Both bars are set from the first row's stored values, parsed through
                        // their string form. A totalQuestion of 25 and a time of 45 give 25
                        // questions and 45 minutes.
                        questionSeekBar.setProgress(Integer.parseInt(currentConfigs.get(0).getTotalQuestion().toString()));
                        timeSeekBar.setProgress(Integer.parseInt(currentConfigs.get(0).getTime().toString()));
                        showQuestionCountView();
                    }
                }
                break;
        }
    }
}
