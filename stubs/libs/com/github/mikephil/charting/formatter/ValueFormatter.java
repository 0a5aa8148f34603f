// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): formats axis values; by default the number as text (called members only).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
