// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.components.ComponentBase), a
// JitPack-only library: what a chart's legend and description share.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * The offset is stored as given, unlike MPAndroidChart, which converts it from dp to pixels.
     */
    public void setYOffset(float offset) {
        yOffset = offset;
    }
}
