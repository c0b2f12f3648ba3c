/*
 * First-run introduction made of four image slides; creating it also resets the local database
 * through DatabaseHelper. A flag in the private preferences file cungthi-intro records whether the
 * intro should appear. shouldShowIntro reads that flag with a default of true, and markIntroShown
 * clears it as soon as onCreate has built the slides, not when the user finishes them. Passing the
 * last slide starts WelcomeActivity.
 */
package com.valsadex.itest24.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;

public class IntroActivity extends MaterialIntroActivity {
    private DatabaseHelper dataInitializer;

    /**
     * Returns true when the flag was never written, so a fresh install shows the intro; the null
     * branch falls back to the same default.
     */
    private static boolean readDisplayIntroFlag(Activity activity) {
        SharedPreferences app_preferences = activity.getSharedPreferences("cungthi-intro", Context.MODE_PRIVATE);
        if (app_preferences != null) {
            return app_preferences.getBoolean("display-intro", true);
        } else {
            return true;
        }
    }

    public static boolean shouldShowIntro(Activity activity) {
        return readDisplayIntroFlag(activity);
    }

    @Override
    public void onLastSlidePassed() {
        super.onLastSlidePassed();
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }

    public void markIntroShown() {
        // Mark intro already shown!
        SharedPreferences.Editor app_preferences_edit = getSharedPreferences("cungthi-intro", Context.MODE_PRIVATE).edit();

        app_preferences_edit.putBoolean("display-intro", false);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // later shouldShowIntro call already sees false.
        app_preferences_edit.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataInitializer = new DatabaseHelper(this);
        // Runs every time this activity is created, not only on first install, so each showing of
        // the intro resets the database.
        dataInitializer.resetDatabase();

        enableLastSlideAlphaExitTransition(false);
        // Sets the back button's alpha directly from the position value the library passes to the
        // translation.
        getBackButtonTranslationWrapper().setEnterTranslation(new io.github.dreierf.materialintroscreen.animations.IViewTranslation() {
            @Override
            public void translate(View view, float position) {
                view.setAlpha(position);
            }
        });

        SlideFragmentBuilder slide1 = new SlideFragmentBuilder();
        slide1.backgroundColor(R.color.colorPrimary);
        slide1.buttonsColor(R.color.secondary_text_material_light);
        slide1.image(R.drawable.cungthi);
        slide1.title("Cùng với testhub.example chinh phục giảng đường");
        slide1.description("Bạn đã sẵn sàng?");
        addSlide(slide1.build());

        SlideFragmentBuilder slide2 = new SlideFragmentBuilder();
        slide2.backgroundColor(R.color.colorPrimary);
        slide2.buttonsColor(R.color.secondary_text_material_light);
        slide2.image(R.drawable.slide14);
        slide2.title("Tại testportal.example bạn có thể thử sức với rất nhiều các đề thi trắc nghiệm");
        slide2.description("Cố gắng đạt kết quả cao nhé!");
        addSlide(slide2.build());

        SlideFragmentBuilder slide3 = new SlideFragmentBuilder();
        slide3.backgroundColor(R.color.colorPrimary);
        slide3.buttonsColor(R.color.secondary_text_material_light);
        slide3.image(R.drawable.slide1);
        slide3.title("Với testportal.example bạn có sổ tay các bài giảng hay");
        slide3.description("Bạn có thể ôn luyện lại kiến thức bất cứ khi nào");
        addSlide(slide3.build());

        SlideFragmentBuilder slide4 = new SlideFragmentBuilder();
        slide4.backgroundColor(R.color.colorPrimary);
        slide4.buttonsColor(R.color.secondary_text_material_light);
        slide4.image(R.drawable.slide7);
        slide4.title("Và nhớ luôn lưu lại các bài trắc nghiệm và các bài giảng hay các bạn nhé");
        slide4.description("Bắt Đầu Nào!");
        addSlide(slide4.build());

        // Cleared as soon as the slides are built, so leaving partway through still counts the
        // intro as shown.
        markIntroShown();
    }
}
