// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.highlight.Highlight), a JitPack-only
// library: a highlighted slice; the stand-in PieChart highlights none.
package com.github.mikephil.charting.highlight;

public class Highlight {

    /**
     * Cannot be made here, unlike MPAndroidChart's Highlight, whose constructors are public.
     */
    private Highlight() {
    }
}
