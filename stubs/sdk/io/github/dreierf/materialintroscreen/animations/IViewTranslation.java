// Stand-in for material-intro-screen (io.github.dreierf.materialintroscreen.animations.IViewTranslation),
// not served in a usable version: how a view follows the paging, percentage from 0 to 1.
package io.github.dreierf.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float percentage);
}
