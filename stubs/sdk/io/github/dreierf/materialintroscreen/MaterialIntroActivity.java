// Stand-in for material-intro-screen (io.github.dreierf.materialintroscreen.MaterialIntroActivity),
// not served in a usable version: an activity that shows the added slides one at a time with a back
// and a next button, in each slide's background and button colours, and after the last slide calls
// onLastSlidePassed() and finishes. Its views are built in code (the stand-in has no resources), so
// the activity needs an AppCompat theme from the app.
package io.github.dreierf.materialintroscreen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.github.dreierf.materialintroscreen.animations.ViewTranslationWrapper;

public abstract class MaterialIntroActivity extends AppCompatActivity {
    private static final String POSITION = "material_intro_position";
    private static final String CONTAINER_ID = "material_intro_container_id";

    private final List<SlideFragment> slides = new ArrayList<>();
    private int position;
    private FrameLayout root;
    private Button backButton;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the id is kept so that fragments restored by the FragmentManager find their container
        containerId = savedInstanceState != null ? savedInstanceState.getInt(CONTAINER_ID) : View.generateViewId();
        position = savedInstanceState != null ? savedInstanceState.getInt(POSITION) : 0;
        float dp = getResources().getDisplayMetrics().density;

        root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pageParams.bottomMargin = (int) (64 * dp);
        root.addView(container, pageParams);

        backButton = new Button(this);
        backButton.setText("\u2039");
        backButton.setOnClickListener(v -> showSlide(position - 1));
        root.addView(backButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> {
            if (position < slides.size() - 1) {
                showSlide(position + 1);
            } else {
                onLastSlidePassed();
                finish();
            }
        });
        root.addView(nextButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
        setContentView(root);
    }

    /** The subclass adds its slides in its onCreate, after this class's; the first is shown now. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) {
            showSlide(Math.min(position, slides.size() - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
        outState.putInt(CONTAINER_ID, containerId);
    }

    public void addSlide(SlideFragment slideFragment) {
        slides.add(slideFragment);
    }

    /** The stand-in has no swipe past the last slide, so there is no exit transition to switch. */
    public void enableLastSlideAlphaExitTransition(boolean enableAlphaExitTransition) {
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /** Called when the user moves on from the last slide, just before the activity finishes. */
    public void onLastSlidePassed() {
    }

    private void showSlide(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        // Slides change only through the two buttons, by swapping one fragment into the container,
        // whereas the library's activity also pages by swiping.
        getSupportFragmentManager().beginTransaction().replace(containerId, slide).commitNow();
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        backButton.setTextColor(buttonsColor);
        nextButton.setTextColor(buttonsColor);
        nextButton.setText(index == slides.size() - 1 ? "\u2713" : "\u203A");
        backButton.setEnabled(index > 0);
        // The back button's enter translation gets only 1 or 0 here, once per slide change,
        // whereas the library passes it the fraction of the swipe as the pages scroll.
        backButtonTranslationWrapper.enterTranslate(index > 0 ? 1f : 0f);
    }
}
