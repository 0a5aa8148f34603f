// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): the bars with their stack colors (called members only).
package com.github.mikephil.charting.data;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    // Takes color resource ids and resolves them.
    public void setColors(int[] colors, Context context) {
        this.colors.clear();
        for (int color : colors) this.colors.add(context.getColor(color));
    }

    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }
}
