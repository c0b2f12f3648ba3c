// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.components.Description), a
// JitPack-only library: the chart's description text, which the app switches off and the
// stand-in never draws.
package com.github.mikephil.charting.components;

/**
 * Has no text or position, unlike MPAndroidChart's Description.
 */
public class Description extends ComponentBase {
}
