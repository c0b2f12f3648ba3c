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
            // The candidate is the old text with the inserted text put in place of the replaced
            // range. With range 1..20, typing 2 after 1 gives 12 and is kept; empty or non-numeric
            // results are refused. A positive number below the range is kept while a further
            // digit can still bring it in, so with range 10..20 the first digit 1 is kept.
            String str = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            int value = Integer.parseInt(str);
            if (isInRange(this.minValue, this.maxValue, value)
                    || (value > 0 && value < Math.min(minValue, maxValue) && value * 10 <= Math.max(minValue, maxValue))) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: reject the input
        }
        return "";
    }
}
