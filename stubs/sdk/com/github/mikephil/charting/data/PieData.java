// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.data.PieData), a JitPack-only
// library: holds the pie's one data set; the value settings go to that set, as in the real library.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        dataSet.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        dataSet.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        dataSet.setValueTextSize(size);
    }

    public void setValueTypeface(Typeface typeface) {
        dataSet.setValueTypeface(typeface);
    }
}
