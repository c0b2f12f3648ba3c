package com.valsadex.itest24.view.activity.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.valsadex.itest24.R;
import com.valsadex.itest24.search.SearchOptionsFragment;
import com.valsadex.itest24.search.SearchResultFragment;
import com.valsadex.itest24.view.activity.BaseActivity;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Static, so the value outlives this activity instance within the process. It is null until
     * the first non-empty submit. After that it seeds a recreated options fragment.
     */
    private static String searchParam;
    private SearchView searchView;
    private SearchOptionsFragment searchOptionsFragment;
    private SearchResultFragment searchResultFragment;

    /**
     * The circle grows from the panel's top-right corner to the parent's height. For example, with
     * a 1200 px parent the radius goes from 0 to 1200 px over 250 ms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealSearchPanel() {

        // Find the 'scrim' and animate its alpha property
        View scrim = findViewById(R.id.scrim);
        scrim.animate()
                .alpha(1.0F)
                .setDuration(500L)
                .setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in))
                .start();

        // Find the search panel
        final View searchPanel = findViewById(R.id.search_panel);

        // Check if we can even find the search panel and if so start our reveal animation
        if (searchPanel != null) {

            // Add a listener so that we can do the animation after layout
            searchPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    // Remove our listener so that this doesn't repeatedly
                    // fire after our animation
                    searchPanel.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Find the height of the parent
                    int height = ((ViewGroup) searchPanel.getParent()).getHeight();

                    // Creates a new animator that will reveal our search panel
                    Animator revealAnimator = ViewAnimationUtils.createCircularReveal(searchPanel,
                            searchPanel.getRight(), searchPanel.getTop(),
                            0, height);

                    // Sets the duration and interpolator for our animation
                    revealAnimator.setDuration(250);
                    revealAnimator.setInterpolator(AnimationUtils.loadInterpolator(SearchActivity.this, android.R.interpolator.fast_out_slow_in));

                    // Starts the animation
                    revealAnimator.start();

                    // We return false, to indicate that we don't want to continue
                    // drawing just yet
                    return false;
                }
            });
        }
    }

    /**
     * Hide the search panel using an animation
     */
    @SuppressLint("WrongViewCast")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideSearchPanel() {
        // Get a reference to our search panel
        final View searchPanel = findViewById(R.id.search_panel);

        // Calculate the maximum radius this view needs to be hidden
        int maxRadius = (int) Math.sqrt(Math.pow(searchPanel.getWidth(), 2) + Math.pow(searchPanel.getHeight(), 2));

        // Create an animator with our search panel,
        // 'hiding' the radius is our max radius and the new radius is zero
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(searchPanel,
                searchPanel.getRight(),
                searchPanel.getTop(), maxRadius, 0);

        // Set our interpolator and duration
        revealAnimator.setDuration(200);
        revealAnimator.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in));

        // Finally add listener that will get called after the animation is finished
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hide the panel after our animation is finished
                searchPanel.setVisibility(View.INVISIBLE);

                androidx.core.app.ActivityCompat.finishAfterTransition(SearchActivity.this);
            }
        });

        // Start our animation
        revealAnimator.start();

        // Also animate our 'scrim', simply fades it out using the alpha value
        View scrim = findViewById(R.id.scrim);

        // Set a time interpolator to smoothly fade the scrim out
        Interpolator scrimInterpolator = AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in);

        // Execute the animation!
        scrim.animate()
                .alpha(0)
                .setDuration(200)
                .setInterpolator(scrimInterpolator)
                .start();

    }

    /**
     * searchView must already be assigned. onCreate does this first.
     */
    private void setUpSearchView() {
        // Get the search view from the layout, pass through the searchable configuration
        // then add a listener to it
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if(null == (searchOptionsFragment = (SearchOptionsFragment) getSupportFragmentManager().findFragmentByTag("search_options"))) {
                    searchOptionsFragment = SearchOptionsFragment.newInstance(searchParam);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.search_fragment, searchOptionsFragment,"search_options");
                    transaction.commit();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty or null query only shows a toast and leaves the fragments as they are.
                if(query != null && !query.isEmpty()) {
                    searchView.clearFocus();
                    // Only the first non-empty submit builds the result fragment. While one is
                    // tagged "search_result", this branch does nothing beyond clearing focus.
                    if (null == (searchResultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("search_result"))) {
                        searchResultFragment = new SearchResultFragment();
                        final Bundle args = new Bundle();
                        // onCreate always assigns searchOptionsFragment, so it is set by the time
                        // a query is submitted.
                        searchParam = searchOptionsFragment.getCurrentParam();
                        args.putString("parram_search", searchParam);
                        args.putString("query_search", query);
                        searchResultFragment.setArguments(args);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.search_fragment, searchResultFragment, "search_result");
                        transaction.commit();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, getString(R.string.data_search_empty), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });


        // add a listener to the close button on the search view so we can animate out
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                dismiss(null);
                // Returning false lets SearchView also run its default close handling.
                return false;
            }
        });
    }

    /**
     * The view argument is never read, so passing null is fine. Below API 21 there is no circular
     * reveal, so the closing animation is skipped.
     */
    public void dismiss(View view) {
        // If we are running on Lollipop we will do the closing animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideSearchPanel();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchView = findViewById(R.id.search_view);
        setUpSearchView();

        Bundle extras = getIntent().getExtras();
        // With no extras this falls back to "TEST". Extras that lack the key give null.
        String currentScreen = extras != null ? extras.getString("MAIN_SCREEN_CURRENT") : "TEST";

        // After recreation the fragment manager may already hold the tagged fragment. Reusing it
        // avoids stacking a duplicate.
        if(null == (searchOptionsFragment = (SearchOptionsFragment) getSupportFragmentManager().findFragmentByTag("search_options"))) {
            searchOptionsFragment = SearchOptionsFragment.newInstance(currentScreen);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.search_fragment, searchOptionsFragment,"search_options");
            transaction.commit();
        }

        Toolbar toolbar = getToolbar();
        Drawable upArrow = androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_up));
        androidx.core.graphics.drawable.DrawableCompat.setTint(upArrow, getResources().getColor(R.color.app_body_text_2));
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.navigateUp(SearchActivity.this, null);
            }
        });


        // If Android 5.0 and up, perform a circular reveal for our search panel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // createCircularReveal only exists from API 21.
            revealSearchPanel();
        }
        // Turning off the window transition leaves the circular reveal as the only entry
        // animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
