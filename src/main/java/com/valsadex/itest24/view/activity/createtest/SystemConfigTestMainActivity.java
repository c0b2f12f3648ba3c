/*
 * Lets the user pick one of the test configurations stored on the server, review its rows and time
 * limit, and start a test from it. onCreate binds the views, builds the three list adapters and
 * then calls loadConfigs. The loadConfigs callback fills the shared fields configsByName,
 * configNames, classSubjects and subjectsLevel2, and shows one clickable chip for each
 * configuration name. Picks in the class and subject lists reach onItemAction, which narrows the
 * chips. A chip click reaches onClick, which puts that name's rows in selectedConfigs and shows
 * them through showMatrix. The test button then sends selectedConfigs and a chosen mode to the
 * testing screen.
 */
package com.valsadex.itest24.view.activity.createtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.adapter.subject.ClassAdapter;
import com.valsadex.itest24.adapter.subject.SubjectAdapter;
import com.valsadex.itest24.adapter.subject.SubjectMatrixAdapter;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.test.TestingUserCreatedActivity;
import com.valsadex.itest24.view.ui.widget.seekbar.DynamicSeekBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemConfigTestMainActivity extends BaseActivity implements View.OnClickListener, ActionCallback {

    private ImageButton upTimeButton, downTimeButton;
    private DynamicSeekBarView timeSeekBar;
    private RecyclerView classRecyclerView, subjectLevel2RecyclerView, matrixRecyclerView;
    private SubjectAdapter subjectLevel2Adapter;
    private ClassAdapter classAdapter;
    private SubjectMatrixAdapter matrixAdapter;
    private Button testButton;
    private ImageView closeButton;
    private TextView selectedSubjectLevel2Text, totalQuestionText;
    private LinearLayout questionLevelLayout;
    private LinearLayout existingConfigLayout;
    /**
     * Read from the launching intent's extras; when extras exist but this or subject is missing,
     * onCreate finishes the activity.
     */
    private String dataType;
    LinearLayout progressBarLayout, existingConfigItemsLayout, matrixLayout, noConfigLayout;
    CircularProgressView loadProgressView;
    Itest24Subject subject = new Itest24Subject();
    /**
     * Amount the time seek bar moves on each press of the up or down button.
     */
    private int timeStep = 1;
    /**
     * Server rows grouped by configuration name; each list is one configuration, and its first
     * element carries the total question count and time shown on screen.
     */
    Map<String, List<Itest24UserCreateTestConfig>> configsByName = new HashMap<>();
    String selectedClassName, selectedSubjectName;
    /**
     * Rows of the configuration whose chip was last clicked; this is what the matrix list displays
     * and what the test button sends on.
     */
    List<Itest24UserCreateTestConfig> selectedConfigs = new ArrayList<>();
    List<Itest24Subject> classSubjects = new ArrayList<>(), subjectsLevel2 = new ArrayList<>();
    /**
     * Configuration names in the order their chips are shown; rebuilt on each load and on each
     * class or subject pick.
     */
    private List<String> configNames = new ArrayList<>();

    /**
     * Handles the down button: it moves the seek bar back by timeStep. A step that would fall
     * below the bar's minimum sets the progress to 0 instead.
     */
    private void decreaseTime(String type) {
        if ("TIME".equals(type)) {
            int progress = timeSeekBar.getProgress();
            if ((progress - timeStep) < timeSeekBar.getMin()) {
                timeSeekBar.setProgress(0);
            } else {
                timeSeekBar.setProgress(progress - timeStep);
            }
        }
    }

    /**
     * Handles the up button: it moves the seek bar forward by timeStep. A step that would pass the
     * bar's maximum sets the progress to 0 instead.
     */
    private void increaseTime(String type) {
        if ("TIME".equals(type)) {
            int progress = timeSeekBar.getProgress();
            if ((progress + timeStep) > timeSeekBar.getMax()) {
                timeSeekBar.setProgress(0);
            } else {
                timeSeekBar.setProgress(progress + timeStep);
            }
        }
    }

    /**
     * Fetches the configurations for the current session user and rebuilds every list on this
     * screen from the reply. It runs asynchronously, so the adapters must already exist before it
     * is called.
     */
    public void loadConfigs() {
        ItestApiService service = RetrofitClient.getRetrofit(getBaseContext(), AppUtils.getBaseUrl(this)).create(ItestApiService.class);
        UsersForm usersForm = new UsersForm();
        usersForm.setUserId(SessionManager.currentUser.getUserId());
        Call<Itest24CategoryResponse> call = service.getAdminTestConfig(usersForm);
        call.enqueue(new Callback<Itest24CategoryResponse>() {
            @Override
            public void onResponse(Call<Itest24CategoryResponse> call, Response<Itest24CategoryResponse> response) {
                // The progress views are hidden before the reply is checked, so they are cleared
                // on success and on error alike.
                loadProgressView.stopAnimation();
                loadProgressView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                // A non-200 status or an empty body counts as a load error and leaves the earlier
                // lists unchanged.
                if (response.code() != 200 || response.body() == null) {
                    Toast.makeText(SystemConfigTestMainActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
                } else {
                    List<Itest24UserCreateTestConfig> resultData = response.body().getLstUserCreateTestConfig();
                    if (resultData != null && !resultData.isEmpty()) {
                        existingConfigLayout.setVisibility(View.VISIBLE);
                        // Fresh collections are created so that no row from an earlier load
                        // survives. The adapters receive these new lists through setSubjects
                        // below.
                        configsByName = new HashMap<>();
                        configNames = new ArrayList<>();
                        classSubjects = new ArrayList<>();
                        subjectsLevel2 = new ArrayList<>();
                        // Names seen so far, joined with commas around each one. After classes
                        // "10" and "11" the string is ",10,11,". A name is added only if this
                        // string does not already contain it between two commas.
                        String classes = ",", subjects = ",";
                        for (int i = 0; i < resultData.size(); i++) {
                            Itest24UserCreateTestConfig config = resultData.get(i);
                            if (!classes.contains("," + config.getClassName() + ",")) {
                                classes += config.getClassName() + ",";
                                classSubjects.add(new Itest24Subject(config.getClassName()));
                            }

                            if (!subjects.contains("," + config.getSubjectnameLevel1() + ",")) {
                                subjects += config.getSubjectnameLevel1() + ",";
                                subjectsLevel2.add(new Itest24Subject(config.getSubjectnameLevel1()));
                            }

                            // Rows that share a configuration name are grouped in one list.
                            // configNames gets each name only once, at its first row, so the chips
                            // keep the server's order of first appearance.
                            List<Itest24UserCreateTestConfig> configs;
                            if (configsByName.get(config.getConfigName()) != null) {
                                configs = configsByName.get(config.getConfigName());
                                configs.add(config);
                            } else {
                                configs = new ArrayList<>();
                                configs.add(config);
                                configsByName.put(config.getConfigName(), configs);
                                configNames.add(config.getConfigName());
                            }
                        }
                        // The adapters are updated only when something was found; with an empty
                        // list they keep whatever they showed before.
                        if (!classSubjects.isEmpty()) {
                            classAdapter.setSubjects(classSubjects);
                        }

                        if (!subjectsLevel2.isEmpty()) {
                            subjectLevel2Adapter.setSubjects(subjectsLevel2);
                        }

                        if (!configNames.isEmpty()) {
                            LayoutInflater inflater = LayoutInflater.from(SystemConfigTestMainActivity.this);
                            // Old chips are removed first so that a reload does not duplicate
                            // them. Each chip is inflated against the layout with attachToRoot
                            // false, so it gets the layout's parameters but is added only by
                            // addView.
                            existingConfigItemsLayout.removeAllViews();
                            for (String conf : configNames) {
                                TextView textView = (TextView) inflater.inflate(R.layout.include_tag_chip, existingConfigItemsLayout, false);
                                textView.setText(conf);
                                // The tag holds the configuration name, and onClick's default
                                // branch uses it as the key into configsByName.
                                textView.setTag(conf);
                                textView.setOnClickListener(SystemConfigTestMainActivity.this);
                                existingConfigItemsLayout.addView(textView);
                            }
                        }
                    } else {
                        // When the server returns no rows, the "no configuration" notice is shown
                        // and the existing-config section is hidden. The name map is emptied, so a
                        // later chip lookup finds nothing.
                        noConfigLayout.setVisibility(View.VISIBLE);
                        configsByName = new HashMap<>();
                        configNames = new ArrayList<>();
                        existingConfigLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<Itest24CategoryResponse> call, Throwable t) {
                loadProgressView.stopAnimation();
                loadProgressView.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(SystemConfigTestMainActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The class list scrolls horizontally. Item picks come back to onItemAction because this
     * activity is passed as the callback.
     */
    public void setupClassAdapter() {
        classAdapter = new ClassAdapter(this, classSubjects, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(layoutManager);
        classRecyclerView.setAdapter(classAdapter);
    }

    /**
     * The matrix adapter starts on the initial empty selectedConfigs; showMatrix later hands it
     * the rows of the clicked configuration.
     */
    public void setupMatrixAdapter() {
        matrixAdapter = new SubjectMatrixAdapter(this, selectedConfigs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        matrixRecyclerView.setLayoutManager(layoutManager);
        matrixRecyclerView.setAdapter(matrixAdapter);
    }

    /**
     * Shows the matrix section titled with the given subject name. The question-level label is
     * shown when there are no rows, or when the first row's detail-question value is set and
     * non-zero; it is hidden when that value is null or 0.
     */
    public void showMatrix(String subject) {
        matrixLayout.setVisibility(View.VISIBLE);
        selectedSubjectLevel2Text.setText(subject);
        if (selectedConfigs == null || selectedConfigs.isEmpty() ||
                (selectedConfigs.get(0).getDetailQuestion() != null && selectedConfigs.get(0).getDetailQuestion() != 0)) {
            questionLevelLayout.setVisibility(View.VISIBLE);
        } else {
            questionLevelLayout.setVisibility(View.GONE);
        }
        matrixAdapter.setConfigs(selectedConfigs);
    }

    /**
     * The subject list also scrolls horizontally and reports picks to onItemAction. loadConfigs
     * and class picks replace its contents.
     */
    public void setupSubjectLevel2Adapter() {
        subjectLevel2Adapter = new SubjectAdapter(this, subjectsLevel2, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subjectLevel2RecyclerView.setLayoutManager(layoutManager);
        subjectLevel2RecyclerView.setAdapter(subjectLevel2Adapter);
    }

    @Override
    public void onItemAction(String action, Object object, int pos) {
        Itest24Subject subject = (Itest24Subject) object;
        switch (action) {
            // A class pick rebuilds the subject list and the chips so that they only hold subjects
            // and configurations that have a row for this class; names are compared ignoring case.
            // For example, with rows (10, Math, A) and (11, Physics, B), picking 10 leaves only
            // Math and chip A.
            case "PASS_DATA_CLASS":
                selectedClassName = subject.getSubjectName();
                configNames = new ArrayList<>();
                subjectsLevel2 = new ArrayList<>();
                String subjects = ",";
                for (Map.Entry<String, List<Itest24UserCreateTestConfig>> mapEntry : configsByName.entrySet()) {
                    for (int i = 0; i < mapEntry.getValue().size(); i++) {
                        Itest24UserCreateTestConfig config = mapEntry.getValue().get(i);
                        if (selectedClassName != null && config.getClassName().equalsIgnoreCase(selectedClassName)) {
                            if (!subjects.contains("," + config.getSubjectnameLevel1() + ",")) {
                                subjects += config.getSubjectnameLevel1() + ",";
                                subjectsLevel2.add(new Itest24Subject(config.getSubjectnameLevel1()));
                            }
                            if (!configNames.contains(config.getConfigName())) {
                                configNames.add(config.getConfigName());
                            }
                        }
                    }
                }
                // Chips are replaced only when at least one configuration matched.
                if (!configNames.isEmpty()) {
                    LayoutInflater inflater = LayoutInflater.from(SystemConfigTestMainActivity.this);
                    existingConfigItemsLayout.removeAllViews();
                    for (String conf : configNames) {
                        TextView textView = (TextView) inflater.inflate(R.layout.include_tag_chip, existingConfigItemsLayout, false);
                        textView.setText(conf);
                        textView.setTag(conf);
                        textView.setOnClickListener(SystemConfigTestMainActivity.this);
                        existingConfigItemsLayout.addView(textView);
                    }
                }
                subjectLevel2Adapter.setSubjects(subjectsLevel2);
                break;
            // A subject pick keeps configurations with a row for this subject. When a class was
            // picked before, the row must match that class too; with no class picked, any class
            // passes. The subject list itself is left as it is.
            case "PASS_DATA_SUBJECT":
                selectedSubjectName = subject.getSubjectName();
                configNames = new ArrayList<>();
                for (Map.Entry<String, List<Itest24UserCreateTestConfig>> mapEntry : configsByName.entrySet()) {
                    for (int i = 0; i < mapEntry.getValue().size(); i++) {
                        Itest24UserCreateTestConfig config = mapEntry.getValue().get(i);
                        if ((selectedClassName == null || selectedClassName != null && config.getClassName().equalsIgnoreCase(selectedClassName)) && (selectedSubjectName != null && config.getSubjectnameLevel1().equalsIgnoreCase(selectedSubjectName))
                                && !configNames.contains(config.getConfigName())) {
                            configNames.add(config.getConfigName());
                        }
                    }
                }
                if (!configNames.isEmpty()) {
                    LayoutInflater inflater = LayoutInflater.from(SystemConfigTestMainActivity.this);
                    existingConfigItemsLayout.removeAllViews();
                    for (String conf : configNames) {
                        TextView textView = (TextView) inflater.inflate(R.layout.include_tag_chip, existingConfigItemsLayout, false);
                        textView.setText(conf);
                        textView.setTag(conf);
                        textView.setOnClickListener(SystemConfigTestMainActivity.this);
                        existingConfigItemsLayout.addView(textView);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view on this screen uses this listener. Chips have no fixed id of their
        // own, so they fall through to the default branch.
        switch (v.getId()) {
            case R.id.btn_close_action:
                finish();
                break;
            case R.id.imgbtn_down_time:
                decreaseTime("TIME");
                break;
            case R.id.imgbtn_up_time:
                increaseTime("TIME");
                break;
            // Does nothing until a chip has been picked. The current seek bar value is written
            // into the first row's time before the rows are sent on.
            case R.id.btn_test:
                if (selectedConfigs != null && !selectedConfigs.isEmpty()) {
                    selectedConfigs.get(0).setTime((long) timeSeekBar.getProgress());
                    MaterialDialog.Builder optionDialog = new MaterialDialog.Builder(this);
                    optionDialog.title(R.string.testing_option_title);
                    optionDialog.items(R.array.testing_option_array);
                    optionDialog.itemsColor(ContextCompat.getColor(this, R.color.colorAccent));
                    optionDialog.itemsGravity(GravityEnum.CENTER);
                    optionDialog.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                            Intent intent = new Intent(SystemConfigTestMainActivity.this, TestingUserCreatedActivity.class);
                            // The chosen item is matched, ignoring case, against the first two
                            // entries of the options array: the first sends PRACTICE and the
                            // second sends TESTING. Any other item sends no option extra.
                            if (text.toString().equalsIgnoreCase(getResources().getStringArray(R.array.testing_option_array)[0])) {
                                intent.putExtra("TESTING_OPTION", "PRACTICE");
                            } else if (text.toString().equalsIgnoreCase(getResources().getStringArray(R.array.testing_option_array)[1])) {
                                intent.putExtra("TESTING_OPTION", "TESTING");
                            }
                            // The whole row list goes into the intent as a Serializable. These
                            // lists come from configsByName, where they are created as ArrayList.
                            intent.putExtra("TEST_MATRIX", (Serializable) selectedConfigs);
                            startActivity(intent);
                        }
                    });
                    optionDialog.show();
                }
                break;
            default:
                // Looks up the clicked chip's name from its tag. A hit shows the test button and
                // the matrix, and copies the first row's total question count and time onto the
                // screen. The time is parsed from its string form into seek bar progress.
                selectedConfigs = configsByName.get(v.getTag());
                if (selectedConfigs != null && !selectedConfigs.isEmpty()) {
                    testButton.setVisibility(View.VISIBLE);
                    showMatrix(selectedConfigs.get(0).getSubjectnameLevel1());
                    totalQuestionText.setText(selectedConfigs.get(0).getTotalQuestion().toString());
                    timeSeekBar.setProgress(Integer.parseInt(selectedConfigs.get(0).getTime().toString()));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_config_test);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Parse parameters sent from previous activity
        Bundle args = getIntent().getExtras();
        // When there are no extras at all, the activity keeps going with the default empty subject
        // and a null dataType.
        if (args != null) {
            dataType = args.getString("DATA_TYPE");
            subject = (Itest24Subject) args.getSerializable("SUBJECT");
            if (dataType == null || subject == null) {
                finish();
                return;
            }
        }

        // Initialize controls
        progressBarLayout = (LinearLayout) findViewById(R.id.parent_progressBar);
        loadProgressView = (CircularProgressView) findViewById(R.id.load_data_progress);
        downTimeButton = (ImageButton) findViewById(R.id.imgbtn_down_time);
        upTimeButton = (ImageButton) findViewById(R.id.imgbtn_up_time);
        downTimeButton.setOnClickListener(this);
        upTimeButton.setOnClickListener(this);
        timeSeekBar = (DynamicSeekBarView) findViewById(R.id.seekBar_total_time_exam);
        // The listener remembers the latest progress and shows it on the bar with a unit label. It
        // fires for button steps and for chip picks as well as for drags.
        timeSeekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressValue = i;
                timeSeekBar.showInfo(progressValue + " phút", progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        selectedSubjectLevel2Text = (TextView) findViewById(R.id.tv_subject_level2_selected);
        classRecyclerView = (RecyclerView) findViewById(R.id.recycler_class);
        subjectLevel2RecyclerView = (RecyclerView) findViewById(R.id.recycler_subject_level2);
        matrixRecyclerView = (RecyclerView) findViewById(R.id.recycler_matrix_exam);
        existingConfigItemsLayout = (LinearLayout) findViewById(R.id.linear_item_exist_config);
        matrixLayout = (LinearLayout) findViewById(R.id.linear_matrix);
        noConfigLayout = (LinearLayout) findViewById(R.id.linear_noti_noconfig);
        existingConfigLayout = (LinearLayout) findViewById(R.id.liear_config_exist);
        questionLevelLayout = (LinearLayout) findViewById(R.id.linear_label_mucdo_cauhoi);
        totalQuestionText = (TextView) findViewById(R.id.tv_total_question_selected);
        testButton = (Button) findViewById(R.id.btn_test);
        testButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.btn_close_action);
        closeButton.setOnClickListener(this);

        // Setup controls
        timeSeekBar.setMin(1);
        timeSeekBar.setMax(120);
        timeSeekBar.setProgress(15);
        setupMatrixAdapter();
        setupClassAdapter();
        setupSubjectLevel2Adapter();
        // The loading spinner is shown just before the request starts; both callback paths in
        // loadConfigs hide it again.
        progressBarLayout.setVisibility(View.VISIBLE);
        loadProgressView.setVisibility(View.VISIBLE);
        loadProgressView.startAnimation();
        loadConfigs();
        setTitle("Luyện thi với quizhub.example");
    }
}
