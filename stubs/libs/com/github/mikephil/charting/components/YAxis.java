// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): a y axis (called members only).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
