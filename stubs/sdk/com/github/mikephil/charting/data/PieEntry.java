// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.data.PieEntry), a JitPack-only
// library: one slice, its value and label.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
