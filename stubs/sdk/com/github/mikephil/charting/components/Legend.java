// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.components.Legend), a JitPack-only
// library: the chart's legend, which the app switches off; the stand-in PieChart draws no legend,
// so its layout settings are taken and not used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }
}
