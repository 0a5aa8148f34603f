// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): the description label (called members only).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
