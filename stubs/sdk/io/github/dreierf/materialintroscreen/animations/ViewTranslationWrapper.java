// Stand-in for material-intro-screen (io.github.dreierf.materialintroscreen.animations.ViewTranslationWrapper),
// not served in a usable version: a view with the translation it follows when the slides move on.
package io.github.dreierf.materialintroscreen.animations;

import android.view.View;

public class ViewTranslationWrapper {
    private final View view;
    private IViewTranslation enterTranslation;

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    public void enterTranslate(float percentage) {
        if (enterTranslation != null) {
            enterTranslation.translate(view, percentage);
        }
    }
}
