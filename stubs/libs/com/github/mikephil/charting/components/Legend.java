// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): the legend (called members only).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
