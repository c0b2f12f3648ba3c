// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.animation.Easing), a JitPack-only
// library: easing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = input -> {
        input *= 2f;
        if (input < 1f) {
            return 0.5f * input * input;
        }
        input -= 1f;
        return -0.5f * (input * (input - 2f) - 1f);
    };
}
