package com.valsadex.itest24.util;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeInputFilter implements InputFilter {
    private int maxValue;
    private int minValue;

    public IntRangeInputFilter(String minValue, String maxValue) {
        this.minValue = Integer.parseInt(minValue);
        this.maxValue = Integer.parseInt(maxValue);
    }

    /**
     * Bounds may be given in either order; both ends are inclusive.
     */
    private boolean isInRange(int min, int max, int value) {
        if (max > min) {
            return value >= min && value <= max;
        }

        return value >= max && value <= min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate is the old text followed by the inserted text. With range 1..20,
            // typing 2 after 1 gives 12 and is kept; empty or non-numeric results are refused.
            String str = dest.toString() + source.toString();
            int value = Integer.parseInt(str);
            if (isInRange(this.minValue, this.maxValue, value)) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: reject the input
        }
        return "";
    }
}
