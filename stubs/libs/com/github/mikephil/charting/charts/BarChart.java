// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): a View that draws the stacked bars of its data (called members only).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private Description description = new Description();
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    // Bars share the width evenly; the y range is the left axis range, else 0 to the highest bar.
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        BarDataSet set = data.getDataSetByIndex(0);
        int count = set.getEntryCount();
        if (count == 0) return;
        float min = Float.isNaN(axisLeft.getAxisMinimum()) ? 0f : axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum();
        if (Float.isNaN(max)) {
            max = 0f;
            for (BarEntry entry : set.getValues()) max = Math.max(max, entry.getY());
        }
        if (max <= min) return;
        float barWidth = getWidth() / (float) count;
        float scale = getHeight() / (max - min);
        for (int i = 0; i < count; i++) {
            float bottom = getHeight() + min * scale;
            float[] vals = set.getEntryForIndex(i).getYVals();
            for (int j = 0; j < vals.length; j++) {
                float top = bottom - vals[j] * scale;
                paint.setColor(set.getColor(j));
                canvas.drawRect(i * barWidth + barWidth * 0.1f, top, (i + 1) * barWidth - barWidth * 0.1f, bottom, paint);
                bottom = top;
            }
        }
    }
}
