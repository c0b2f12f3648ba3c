package com.valsadex.itest24;

/**
 * Attribute arrays of the custom seek bars, taken from the declare-styleables in
 * res/values/attrs.xml. The widgets read them by index, so the generated order must match.
 */
public final class Styleable {
    public static final int[] CustomSeekBar = R.styleable.CustomSeekBar;
    public static final int[] DynamicSeekBarView = R.styleable.DynamicSeekBarView;

    private Styleable() {
    }
}
