// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.data.PieDataSet), a JitPack-only
// library: the entries of a pie with the look of their slices, values and value lines, read by the
// stand-in PieChart when it draws (getters under the real library's names).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private float valueLineWidth = 1f;
    private int valueLineColor = Color.BLACK;
    private boolean valueLineVariableLength = true;
    private boolean usingSliceColorAsValueLineColor;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private ValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private Typeface valueTypeface;

    /**
     * The label is dropped here, unlike MPAndroidChart, which keeps it as the set's label.
     */
    public PieDataSet(List<PieEntry> yVals, String label) {
        entries = yVals == null ? new ArrayList<>() : yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Icons are never drawn by the stand-in. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** In dp, at most 20 as in the real library. */
    public void setSliceSpace(float spaceDp) {
        // Kept in dp, unlike MPAndroidChart, which stores the clamped space converted to pixels.
        sliceSpace = Math.max(0f, Math.min(spaceDp, 20f));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** In dp: the room kept around the pie for a highlighted slice. */
    public void setSelectionShift(float shift) {
        // Kept in dp, unlike MPAndroidChart, which stores the shift in pixels.
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
        valueLinePart1OffsetPercentage = percent;
    }

    public float getValueLinePart1OffsetPercentage() {
        return valueLinePart1OffsetPercentage;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }

    public void setValueLineWidth(float width) {
        valueLineWidth = width;
    }

    public float getValueLineWidth() {
        return valueLineWidth;
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }

    public int getValueLineColor() {
        return valueLineColor;
    }

    public void setValueLineVariableLength(boolean variableLength) {
        valueLineVariableLength = variableLength;
    }

    public boolean isValueLineVariableLength() {
        return valueLineVariableLength;
    }

    public void setUsingSliceColorAsValueLineColor(boolean enabled) {
        usingSliceColorAsValueLineColor = enabled;
    }

    public boolean isUsingSliceColorAsValueLineColor() {
        return usingSliceColorAsValueLineColor;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    /**
     * A null formatter is stored here, unlike MPAndroidChart, which ignores null and keeps the one
     * it has.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Null until a formatter is set, unlike MPAndroidChart, which then hands out its default
     * formatter.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        // Kept in dp, unlike MPAndroidChart, which stores the size in pixels.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }
}
