/*
 * Shows the signed-in user's name, a welcome animation played once, two buttons that start
 * practice or exam creation, and the child subjects of one subject as a sorted list. onCreateView
 * reads that subject from the "CLASS_SELECTED" argument, sets the title and passes its children
 * straight to showSubjects. No load request is made. showSubjects sorts the list in place, hands
 * it to the adapter and may show one promotional dialog. Tapping a row comes back through
 * onItemAction, which opens the subject test list screen.
 */
package com.valsadex.itest24.question.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.adapter.subject.SubjectAdapter;
import com.valsadex.itest24.dialog.AffiliateDialog;
import com.valsadex.itest24.dialog.RemoveAdsDialog;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.view.activity.createtest.SystemConfigTestMainActivity;
import com.valsadex.itest24.view.activity.createtest.UserCreateTestMainActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.subjects.ListSubjectsTestActivity;
import com.valsadex.itest24.view.ui.widget.recyclerview.SpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class SubjectTestFragment extends Fragment implements ActionCallback {

    private String tag = SubjectTestFragment.class.getSimpleName();

    private RecyclerView categoryRecycler;
    private List<Itest24Subject> subjects = new ArrayList<>();
    /**
     * Starts as an empty instance, then is overwritten in onCreateView by the argument, possibly
     * with null. Both create buttons send whatever this field holds at the moment of the tap.
     */
    Itest24Subject subject = new Itest24Subject();
    CircularProgressView progressView;
    /**
     * Either empty or " - " plus the subject name. It is set only when a subject arrived.
     */
    String titleSuffix;

    private SubjectAdapter subjectAdapter;

    private LinearLayout createTestLayout;
    private LinearLayout createPracticeLayout;

    private TextView usernameText;

    private ImageView welcomeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_test_subject, container, false);

        createPracticeLayout = view.findViewById(R.id.linear_createtest_practice);
        // Opens the practice builder with DATA_TYPE "PRACTICE". The subject field is read at tap
        // time, after the argument has been assigned further down.
        createPracticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //create practice
                Intent systemIntent = new Intent(getContext(), UserCreateTestMainActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();

                systemIntent.putExtra("DATA_TYPE", "PRACTICE");
                systemIntent.putExtra("SUBJECT", subject);

                startActivity(systemIntent, bundle);
            }
        });

        createTestLayout = view.findViewById(R.id.linear_createtest_test);
        // Opens the exam setup screen with DATA_TYPE "TEST_EXAM" and the same subject extra.
        createTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //create test
                Intent systemIntent = new Intent(getContext(), SystemConfigTestMainActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();

                systemIntent.putExtra("DATA_TYPE", "TEST_EXAM");
                systemIntent.putExtra("SUBJECT", subject);

                startActivity(systemIntent, bundle);
            }
        });

        usernameText = view.findViewById(R.id.tv_username);
        // Prefers the full name and falls back to the user name only when the full name is null,
        // so an empty full name is still shown. SessionManager.currentUser must be set before this
        // view is created.
        usernameText.setText(SessionManager.currentUser.getFullName() == null ?
                SessionManager.currentUser.getUserName() : SessionManager.currentUser.getFullName());

        welcomeImage = view.findViewById(R.id.imageView_welcome);
        RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(getContext())
                .load(R.drawable.slideshow_study);

        // Both callbacks return false, so Glide still places the result into the image view
        // itself. The listener only changes how GIFs play.
        request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    // number of loops for GIF
                    ((com.bumptech.glide.load.resource.gif.GifDrawable) resource).setLoopCount(1);
                }
                return false;
            }
        });
        request.into(welcomeImage);

        categoryRecycler = view.findViewById(R.id.recycler_categories);
        categoryRecycler.setHasFixedSize(true);

        int spacingMicro = getResources().getDimensionPixelSize(R.dimen.spacing_micro);
        categoryRecycler.addItemDecoration(new SpacingItemDecoration(0, spacingMicro, 0, spacingMicro));

        // The adapter reports taps through onItemAction, passed as a method reference.
        subjectAdapter = new SubjectAdapter(getContext(), subjects, this::onItemAction);
        categoryRecycler.setAdapter(subjectAdapter);

        progressView = view.findViewById(R.id.load_main_test_progress);

        // Arguments must be set. A missing entry casts to null and leads to the toast branch,
        // which leaves the list empty and the title unchanged.
        subject = (Itest24Subject) getArguments().getSerializable("CLASS_SELECTED");

        if (subject == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.load_data_failed_msg), Toast.LENGTH_LONG).show();
        } else {
            if (subject == null || subject.getSubjectName() == null) {
                titleSuffix = "";
                getActivity().setTitle(getResources().getString(R.string.itest24Tests));
            } else {
                titleSuffix = " - " + subject.getSubjectName();
                getActivity().setTitle(getResources().getString(R.string.itest24Tests) + titleSuffix);

            }
            // Children are shown directly from the argument. A null child list makes showSubjects
            // show the failure toast.
            showSubjects(subject.getLstDataChild());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same static screen marker as the category fragment, refreshed on every resume.
        Itest24IOActivity.currentScreen = MainTab.TEST;
    }

    /**
     * The adapter passes the tapped item, which must be Serializable or the cast throws. action
     * and position are not used.
     */
    @Override
    public void onItemAction(String action, Object obj, int position) {
        final Intent categoryIntent = new Intent(getContext(), ListSubjectsTestActivity.class);
        Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();
        categoryIntent.putExtra("data_itest24Subject", (Serializable) obj);
        startActivity(categoryIntent, bundle);
    }

    public void showSubjects(List<Itest24Subject> data) {
        // The spinner is hidden first, so it is gone on both the failure and success paths.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);

        if(data == null){
            Toast.makeText(getContext(), getResources().getString(R.string.load_data_failed_msg),Toast.LENGTH_LONG).show();
            return;
        }
        // Keeps the list passed in, not a copy. The sort below reorders it in place, which also
        // reorders the argument subject's own child list.
        subjects = data;
        Collections.sort(subjects, new Comparator<Itest24Subject>() {
            @Override
            public int compare(Itest24Subject p1, Itest24Subject p2) {
                // Sorts ascending by sort value. A subject without one goes after those that have
                // it, and two without one are ordered by id, descending.
                try {
                    // When p1 has no sort value this call throws, and the catch orders the pair
                    // instead.
                    return p1.getSort().compareTo(p2.getSort());
                } catch (Exception ex) {
                    if (p1.getSort() != null || p2.getSort() != null) {
                        // Example: p1 without a sort value and p2 with sort 2 gives 1, so p1 is
                        // placed after p2.
                        return p1.getSort() == null ? 1 : -1;
                    }
                    return p2.getSubjectid().compareTo(p1.getSubjectid());
                }
            }
        });
        // The adapter receives the sorted list, the same object the field now refers to.
        subjectAdapter.setSubjects(subjects);

        Random rand = new Random();

        // Same draw as on the category screen: n is in 1..9, a dialog may show on 1 to 6, the
        // affiliate dialog on 5 or 6 when enabled, and otherwise the remove-ads dialog.
        int n = rand.nextInt(9) + 1;

        if (n < 7 && ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP) {
            ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP = false;

            if (n > 4 && AppPreferences.isAffiliateEnabled(getContext())) {
                showAffiliateDialog(getContext());
            } else {
                showRemoveAdsDialog(getContext());
            }
        }
    }

    /**
     * Shows the dialog only when the context is an AppCompatActivity. Otherwise the cast fails and
     * is only logged.
     */
    private void showAffiliateDialog(Context context) {
        try {
            FragmentActivity activity = (AppCompatActivity) context;

            AffiliateDialog affiliateDialog = AffiliateDialog.newInstance();
            affiliateDialog.show(activity.getSupportFragmentManager(), "DialogAffiliateApp");
        } catch (ClassCastException ex) {
            Log.d(tag, "Can't get the fragment manager with this");
        }
    }

    /**
     * Same pattern for the remove-ads dialog, under the tag DialogRemoveAds.
     */
    private void showRemoveAdsDialog(Context context) {
        try {
            FragmentActivity activity = (AppCompatActivity) context;

            RemoveAdsDialog removeAdsDialog = RemoveAdsDialog.newInstance();
            removeAdsDialog.show(activity.getSupportFragmentManager(), "DialogRemoveAds");
        } catch (ClassCastException ex) {
            Log.d(tag, "Can't get the fragment manager with this");
        }
    }
}
